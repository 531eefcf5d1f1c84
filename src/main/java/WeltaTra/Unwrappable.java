package WeltaTra;

/** A JDBC wrapper that gives access to the object it wraps. */
interface Unwrappable {
    <T> T getImpl();

    boolean isProxyFor(Class<?> iface);
}
