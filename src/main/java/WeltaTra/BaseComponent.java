package WeltaTra;

/** The base of the driver's components; {@link DefaultBase} marks cancellation errors with it. */
class BaseComponent {
}
