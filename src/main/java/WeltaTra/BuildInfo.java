package WeltaTra;

/** Facts of this build of the driver: its Version and Edition. */
class BuildInfo {
    static String get(String name) {
        MondayDriver driver = new MondayDriver();
        if ("Version".equals(name)) {
            return driver.getMajorVersion() + "." + driver.getMinorVersion();
        }
        return "Edition".equals(name) ? "JDBC" : null;
    }
}
