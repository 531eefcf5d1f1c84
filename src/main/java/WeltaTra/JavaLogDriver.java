package WeltaTra;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Java logging framework log driver.
 *
 * <p>Bridges the log driver interface to the
 * standard <tt>java.util.logging</tt> API.</p>
 *
 * <p>Connection string format:</p>
 * <pre>
 * JAVALOG://[LOGGER_NAME]
 * </pre>
 *
 * <p>A default logger name is used when none is specified.</p>
 */
class JavaLogDriver extends LogDriver {

	private Logger logger;

	public JavaLogDriver(String name, String uri, Vector params) {
		super(name, uri, params);

		String loggerName = uri.substring("JAVALOG://".length());
		// An empty name falls back to a fixed default logger.
		if (loggerName.length() == 0) {
			loggerName = "ExampleCo";
		}
		logger = Logger.getLogger(loggerName);
	}

	@Override
	protected void writeLine(int level, String line, boolean isError) throws Exception {

		Level l = toLevel(level);

		// The source class is always "driver" and the source method is this driver's name.
		logger.logp(l, "driver", this.getName(), line);
	}

	@Override
	protected void onStart() throws Exception {
	}

	@Override
	protected void onStop() throws Exception {
	}

	/**
	 * Translate a driver log level integer to a Java {@link Level}.
	 * <br/>
	 * <table border="1" cellpadding="3" cellspacing="1" summary="">
	 * <tr>
	 * <td bgcolor="#CCCCFF" nowrap><b>Driver Level</b></td>
	 * <td bgcolor="#CCCCFF" nowrap><b>Java Level</b></td>
	 * </tr>
	 * <tr>
	 * <td>0</td>
	 * <td>WARNING</td>
	 * </tr>
	 * <tr>
	 * <td>1</td>
	 * <td>INFO</td>
	 * </tr>
	 * <tr>
	 * <td>2</td>
	 * <td>CONFIG</td>
	 * </tr>
	 * <tr>
	 * <td>3</td>
	 * <td>FINE</td>
	 * </tr>
	 * <tr>
	 * <td>4</td>
	 * <td>FINER</td>
	 * </tr>
	 * <tr>
	 * <td>5</td>
	 * <td>FINEST</td>
	 * </tr>
	 * </table>
	 * 
	 * @param level
	 *            Driver Level
	 * @return Java Level
	 */
	private Level toLevel(int level) {

		switch (level) {
		case 0:
			return Level.WARNING;
		case 1:
			return Level.INFO;
		case 2:
			return Level.CONFIG;
		case 3:
			return Level.FINE;
		case 4:
			return Level.FINER;
		case 5:
			return Level.FINEST;
		}

		// Levels outside 0 to 5, including negative ones, are logged as FINEST.
		return Level.FINEST;
	}
}
