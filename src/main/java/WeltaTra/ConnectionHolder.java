package WeltaTra;

/** The name some files give a driver connection. */
interface ConnectionHolder extends DriverConnection {
    /** The driver's check before an operation uses a resource ("diskio": the local disk): the JVM's security policy must grant it. */
    @SuppressWarnings("removal")
    default void checkAccess(String resource, String operation) throws ServiceException {
        SecurityManager security = System.getSecurityManager();
        // With no security manager, or any resource but "diskio", the check always passes.
        if (security != null && "diskio".equals(resource)) {
            try {
                security.checkPermission(new java.io.FilePermission("<<ALL FILES>>", "read,write"));
            } catch (SecurityException e) {
                // A denied permission becomes a ServiceException naming the operation and the
                // denial.
                throw ErrorFactory.createFormatted(DialectType.SQL, "The operation {0} may not access the local disk: {1}", new Object[] { operation, e.getMessage() });
            }
        }
    }
}
