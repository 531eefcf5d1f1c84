/*
 * Declares a callback type that code uses to hand plain messages at several levels, structured
 * event entries and parameterized text to an implementation; only the signatures are fixed here.
 */
package WeltaTra;

/**
 * Callback interface for messages and events.
 */
public interface MessageHandler {

	public abstract void info(String message);

	public abstract void warning(String message);

	public abstract void logEvent(String description, String details, String task, boolean result);

	public abstract void error(String message);

	/**
	 * The event type is a bare int, so which codes are valid is left to callers and
	 * implementations.
	 */
	public abstract void log(int eventType, String eventText);

	public abstract void formatted(String eventText, String[] parameters);

	public void debug(String string);

	public void trace(String string);

	public void fatal(String string);

	public void status(String message, String details);

	public void logDetailed(String details, String task, String parameters, boolean valid);

	public void record(String description, String detail);
}
