package WeltaTra;

import java.util.Vector;

/**
 * Where the driver's log lines go, as the Logfile property names it. Levels: 0 errors, 1 to 5 as Verbosity.
 * The modules are those to log (LogModules); empty means all.
 */
abstract class LogDriver {
    private final String name;
    private final Vector modules;

    protected LogDriver(String name, String uri, Vector modules) {
        this.name = name;
        this.modules = modules;
    }

    public String getName() {
        return name;
    }

    /** The log driver for a Logfile value, or null when it names no log driver. */
    public static LogDriver open(String name, String logfile, Vector modules) throws Exception {
        if (logfile == null || !logfile.regionMatches(true, 0, "JAVALOG://", 0, 10)) {
            return null;
        }
        LogDriver driver = new JavaLogDriver(name, logfile, modules);
        // Started before it is returned, so callers get a driver ready to write.
        driver.onStart();
        return driver;
    }

    public void log(int level, String module, String line) throws Exception {
        // An empty module list logs every module, and level 0 lines are written as errors.
        if (modules.isEmpty() || modules.contains(module)) {
            writeLine(level, line, level == 0);
        }
    }

    public void close() throws Exception {
        onStop();
    }

    protected abstract void writeLine(int level, String line, boolean isError) throws Exception;

    protected abstract void onStart() throws Exception;

    protected abstract void onStop() throws Exception;
}
