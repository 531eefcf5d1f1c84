/*
 * One method receives every log line; the default methods turn an error into text with
 * StringUtils.getMessage and pass it to log.
 */
package WeltaTra;

/** Where the driver's work writes its log lines. */
interface JobLogger {
    void log(int level, LogCategory category, String line);

    default void logError(int level, LogCategory category, String line, Throwable error) {
        log(level, category, line + " " + StringUtils.getMessage(error));
    }

    default void logException(int level, LogCategory category, Throwable error) {
        log(level, category, error.getClass().getName() + ": " + StringUtils.getMessage(error));
    }
}
