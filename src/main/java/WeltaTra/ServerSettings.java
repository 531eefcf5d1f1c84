package WeltaTra;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Utility class containing monday-specific connection, retry, column, and date logic.
 */
public class ServerSettings {
	
	// Error extraction paths (ordered by specificity)
	protected static final String[] ERROR_MESSAGE_PATHS = {
		"/json/errors/message",
		"/json/errors/extensions/error_data/error_msg",
		"/json/error_message",
		"/json/error_data/error_msg",
		"/json/error_description"
	};
	
	/**
	 * Custom code paths are placed before these defaults.
	 */
	protected static final String[] ERROR_CODE_PATHS = {
		"/json/errors/extensions/status_code",
		"/json/errors/extensions/code",
		"/json/errors/extensions/error_data/error_type",
		"/json/status_code",
		"/json/error_code",
		"/json/error_data/error_type",
		"/json/error"
	};

	// -------------------------------------------------------------------------
	// HTTP Client
	// -------------------------------------------------------------------------
	
	/**
	 * Configures and returns an HTTP request for communicating with the Monday API.
	 * 
	 * @param context The connection whose configuration will be used
	 * @return A configured request
	 * @throws TranslationException If the request cannot be created or configured
	 */
	public static HttpRequest createClient(ConnectionContext context) throws TranslationException {
		HttpRequest request = FilterSupport.createRequest(context);
		applyAuthHeaders(context, request);
		// The endpoint is fixed here. The url connection property is not read.
		request.setUrl("https://api.monday.com/v2");
		request.setContentType("application/json");
		request.setAccept("application/json");
		// Pins the API version sent with every request built here.
		request.addHeader("API-Version", "2026-04");
		return request;
	}

	// -------------------------------------------------------------------------
	// Retry Policy
	// -------------------------------------------------------------------------
	
	/**
	 * Creates the default retry policy for Monday API requests.
	 */
	public static ErrorRules createDefaultRetryPolicy() throws TranslationException {
		return createRetryPolicy(null, null);
	}

	/**
	 * Creates a custom retry policy for Monday API requests.
	 * 
	 * @param codePaths    Optional custom error code paths
	 * @param messagePaths Optional custom error message paths
	 * @return The configured retry policy
	 */
	public static ErrorRules createRetryPolicy(
			ArrayList<String> codePaths, 
			ArrayList<String> messagePaths) throws TranslationException {
		
		return createRetryPolicyWithHeaders(codePaths, messagePaths, null);
	}

	/**
	 * Creates a custom retry policy with additional headers for Monday API requests.
	 * 
	 * @param codePaths    Optional custom error code paths
	 * @param messagePaths Optional custom error message paths
	 * @param headers      Optional additional headers
	 * @return The configured retry policy
	 */
    public static ErrorRules createRetryPolicyWithHeaders(
    		ArrayList<String> codePaths, 
    		ArrayList<String> messagePaths, 
    		Hashtable<String, String[]> headers) throws TranslationException {

        String[] effectiveCodePaths = ERROR_CODE_PATHS;
        if (codePaths != null) {
            // The defaults are appended to the caller's list, which is extended in place, so
            // custom paths come first.
            StringUtils.addAll(codePaths, ERROR_CODE_PATHS);
            effectiveCodePaths = StringUtils.toArray(codePaths);
        }
        
        String[] effectiveMessagePaths = ERROR_MESSAGE_PATHS;
        if (messagePaths != null) {
            StringUtils.addAll(messagePaths, ERROR_MESSAGE_PATHS);
            effectiveMessagePaths = StringUtils.toArray(messagePaths);
        }
        
        // The single listed message rule is a "contains" match of 'Complexity budget exhausted' at
        // /json/errors/message. A retry_in_seconds path is also passed.
        return new ErrorRules(
            effectiveMessagePaths,
            effectiveCodePaths,
            new String[] {"/json/errors/message"},
            new String[] {"Complexity budget exhausted"},
            "contains",
            null,
            null,
            null,
            new String[] {"/json/errors/extensions/retry_in_seconds"},
            headers
        );
    }

	/**
	 * Determines if an exception represents a "not found" error.
	 * 
	 * @param e The exception to check
	 * @return true if the error indicates a resource was not found
	 */
	public static boolean isNotFoundError(ServiceException e) {
		String message = StringUtils.getMessage(e);
		
		for (String[] pattern : getNotFoundPatterns()) {
			StringBuilder sb = new StringBuilder();
			sb.append('^');
			for (String term : pattern) {
				// Each term is a lookahead, so every term of a pattern must appear as a whole word
				// anywhere, in any order. For example, "Item does not exist for id 5" matches
				// {"not exist", "id"}.
				sb.append("(?=.*\\b").append(term).append("\\b)");
			}
			// At least one character is needed, so an empty message never matches.
			sb.append(".+");
			
			if (new RegexPattern(sb.toString(), 5).match(message).isSuccess()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the list of regex patterns for identifying "not found" errors.
	 */
	private static ArrayList<String[]> getNotFoundPatterns() {
		ArrayList<String[]> patterns = new ArrayList<String[]>();
		patterns.add(new String[]{"NOT_FOUND"});
		patterns.add(new String[]{"NotFound"});
		patterns.add(new String[]{"not found"});
		patterns.add(new String[]{"not exist", "id"});
		patterns.add(new String[]{"doesn't exist", "id"});
		patterns.add(new String[]{"Cannot return null for non-nullable"});
		patterns.add(new String[]{"Couldn't find"});
		// Terms are inserted as regex, so "ids?" matches both "id" and "ids".
		patterns.add(new String[]{"invalid", "ids?"});
		return patterns;
	}

	/**
	 * Handles retry logic for Monday API requests.
	 * 
	 * @param response         The HTTP response
	 * @param customException  Custom exception if available
	 * @param lastException    Last exception for fallback
	 * @param updateNextRetry Whether to update the next retry time
	 */
	public static void handleRetry(
			ResponseHandler response, 
			TranslationException customException,
			TranslationException lastException, 
			boolean updateNextRetry) throws TranslationException {
		
		TranslationException ex = resolveRetryException(response, customException, lastException, updateNextRetry);
		if (ex != null) {
			throw ex;
		}
	}

	/**
	 * Resolves the appropriate retry exception to throw, applying retry headers and delays.
	 */
	public static TranslationException resolveRetryException(
			ResponseHandler response, 
			TranslationException customException,
			TranslationException lastException, 
			boolean updateNextRetry) throws TranslationException {
		
		// With no response there are no headers and no header-based delay.
		Hashtable<String, String[]> headers = (response == null ? null : response.getResponse().getHeaders());
		int delay = RetryAfterParser.getDelay(headers);
		
		// A not-found custom exception is dropped in favour of lastException. If that is null,
		// nothing is returned and handleRetry throws nothing.
		TranslationException ex = (customException != null && !isNotFoundError(customException))
			? customException
			: lastException;
		
		if (ex == null) {
			return null;
		}
		
		// Hashtable keys are case-sensitive, so only a header stored as lowercase "retry-after"
		// makes an error retryable here.
		if (headers != null && headers.containsKey("retry-after") && !ExceptionFactory.isRetryable(ex)) {
			ex = ExceptionFactory.retryable(ErrorCodes.describe(ex).getMessage(), ex);
		}
		
		// updateNextRetry forces a one-second wait. Otherwise the header delay applies only when
		// no wait has been set yet (a negative value).
		if (ExceptionFactory.isRetryable(ex)) {
			if (updateNextRetry) {
				ExceptionFactory.setRetryAfter(ex, 1);
			} else if (delay > 0 && ExceptionFactory.getRetryAfter(ex) < 0) {
				ExceptionFactory.setRetryAfter(ex, delay);
			}
		}
		return ex;
	}

	/**
	 * Applies authentication headers to the HTTP request based on the configured auth scheme.
	 */
	private static void applyAuthHeaders(ConnectionContext context, HttpRequest request) throws TranslationException {
		// Any scheme other than OAuth or Token leaves the request without an Authorization header.
		String authScheme = context.getProperty("authscheme");
		if (StringUtils.equalsIgnoreCase(authScheme, "OAuth")) {
			String accessToken = context.getProperty("oauthaccesstoken");
			if (StringUtils.isEmpty(accessToken)) {
				throw ExceptionFactory.wrap(
					ErrorDetails.of("You must provide the OAuth access token. Refer to the help documentation to obtain the access token.")
					.withCode(196611)
					.build()
				);
			}
			request.setAuthorization("Bearer " + accessToken);
		} else if (StringUtils.equalsIgnoreCase(authScheme, "Token")) {
			request.setAuthorization("Bearer " + FilterSupport.getCredential(context, "APIToken"));
		}
	}

	// -------------------------------------------------------------------------
	// Service URL
	// -------------------------------------------------------------------------
	
	/**
	 * Obtains the Monday service URL from the connection properties.
	 * 
	 * @param context The connection whose properties will be used
	 * @return The Monday service URL
	 * @throws TranslationException If the URL is invalid or not provided
	 */
	public static String getServerUrl(ConnectionContext context) throws TranslationException {
		final String url = StringUtils.nvl(context.getProperty("url"), "");
		if (StringUtils.isEmpty(url)) {
			throw ExceptionFactory.wrap(
				ErrorDetails.of("'{0}' connection property is required.", "url")
				.withCode(327683)
				.build()
			);
		}

		final URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			throw ExceptionFactory.wrap(e);
		}

		final String protocol = uri.getScheme();
		// A URI without a scheme has a null scheme and is rejected.
		if (!StringUtils.equalsIgnoreCase(protocol, "https")) {
			throw ErrorMessages.invalidConnection("Monday URL must start with https://");
		}

		final String host = uri.getHost();
		// The leading dot is required, so a bare "monday.com" host fails.
		if (!StringUtils.endsWith(host, ".monday.com", false)) {
			throw ErrorMessages.invalidConnection(
				"Invalid URL entered! Please enter the full URL of your instance, "
					+ "for example: https://your-account.monday.com/");
		}

		return protocol + "://" + host;
	}

	// -------------------------------------------------------------------------
	// Utility Methods
	// -------------------------------------------------------------------------
	
	/**
	 * Joins only non-blank string values with a separator.
	 */
	public static String joinNonEmpty(String separator, String... values) {
		StringBuilder sb = new StringBuilder();
		int count = 0;
		// The counter places separators only between kept values. For example, ("/", "a", "", "b")
		// gives "a/b".
		for (String s : values) {
			if (StringUtils.isEmpty(s)) {
				continue;
			}
			if (count > 0) {
				sb.append(separator);
			}
			sb.append(s);
			count++;
		}
		return sb.toString();
	}
	
	// -------------------------------------------------------------------------
	// Column Naming
	// -------------------------------------------------------------------------
	
	/**
	 * Formats a column name, optionally sanitizing it based on settings.
	 */
	public static String formatColumnName(String name, HashSet<String> illegalChars, ConnectionContext context) {
		// Simplifying first means uniqueName works on the name that will actually be used.
		if (context.getBoolean("UseSimpleNames", false)) {
			name = StringUtils.toSimpleName(name);
		}
		return StringUtils.uniqueName(illegalChars, name, true);
	}
	
	// -------------------------------------------------------------------------
	// Board/Schema Helpers
	// -------------------------------------------------------------------------
	
	/**
	 * Checks if a column has a board ID property.
	 */
	public static boolean hasBoardId(ColumnInfo column) {
		return !StringUtils.isEmpty(column.getProperty("other:BoardId"));
	}
	
	/**
	 * Checks if the rows of a statement on the table go to the API in one request (other:batch).
	 */
	public static boolean isBatch(Options options) {
		return StringUtils.toBoolean(options.getOption("other:batch"), false);
	}

	/**
	 * Checks if a board or column is of type 'sub_items_board'.
	 */
	public static boolean isSubItemsBoard(Object o) {
		if (o instanceof ColumnInfo) {
			return StringUtils.equalsIgnoreCase( ((ColumnInfo)o).getProperty("other:MondayType"), "sub_items_board");
		} else if (o instanceof SchemaEntry) {
			return StringUtils.equalsIgnoreCase( (String) ((SchemaEntry) o).getProperties().get("other:MondayType"), "sub_items_board");
		}
		return false;
	}

	/**
	 * Checks if a ColumnDefinition has monday.com identification metadata.
	 */
	public static boolean isMondayIdentifiedColumn(ColumnDefinition column) throws TranslationException {
		return !StringUtils.isEmpty(column.getProperty("other:MondayId"))
			&& StringUtils.toBoolean(column.getProperty("other:DataFromColumnValues"), true);
	}
	
	// -------------------------------------------------------------------------
	// Date Helpers
	// -------------------------------------------------------------------------
	
	/**
	 * Computes the relative date labels that apply to the given datetime.
	 */
	public static List<String> getRelativeDateLabels(
            DateTime now, DateTime dt, String dayOfWeek, TimeZone serverTimeZone) throws TranslationException {
		
        dt = dt.normalize();
        // A future dt gives null. A dt too far back gives an empty list, so callers must tell the
        // two apart.
        if (now.normalize().compareTo(dt) < 0) {
            return null;
        }
        
        DateTime nowS = now.toTimeZone(serverTimeZone);
        List<String> ret = new ArrayList<String>();
        // When the server-zone conversion changes the calendar day and nowS compares earlier,
        // TOMORROW is also added.
        if (nowS.getDay() != now.getDay()) {
            if (nowS.compareTo(now) < 0) {
                ret.add("TOMORROW");
            }
        }

        int diff;
        // Day distance across one year boundary. For example, dt 31 Dec 2023 (day 365) to nowS 2
        // Jan 2024 (day 2) gives 365-365+2 = 2.
        int ydiff = nowS.getYear() - dt.getYear();
        if (ydiff == 0) {
            diff = nowS.getDayOfYear() - dt.getDayOfYear();
        } else if (ydiff == 1) {
            diff = (daysInYear(dt.getYear()) - dt.getDayOfYear()) + nowS.getDayOfYear();
        } else if (ydiff == -1) {
            // dt can fall after nowS because nowS is shifted into the server zone. Only dt 1 Jan
            // against nowS 31 Dec (diff -1) goes on.
            diff = -((daysInYear(nowS.getYear()) - nowS.getDayOfYear()) + dt.getDayOfYear());
            if (diff != -1) {
                return ret;
            }
        } else {
            return ret;
        }

        if (diff == 0) {
            ret.add("TODAY");
        } else if (diff == 1) {
            ret.add("YESTERDAY");
            ret.add("TODAY");
        } else if (diff == -1) {
            ret.add("TODAY");
        } else {
            if (!StringUtils.isEmpty(dayOfWeek)) {
                int day = daysSinceWeekStart(nowS, dayOfWeek);
                // day is how far nowS is into its week. With a Monday start, nowS on Thursday (3)
                // and diff 2 give 1, so THIS_WEEK. diff 5 gives -2, so ONE_WEEK_AGO.
                if ((day - diff) >= 0) {
                    ret.add("THIS_WEEK");
                    return ret;
                } else if ((day - diff) >= -7) {
                    ret.add("ONE_WEEK_AGO");
                    ret.add("THIS_WEEK");
                    return ret;
                }
            }
            // Month distance. For example, Jan 2024 against Dec 2023 gives 1.
            int m = (nowS.getYear() * 12 + nowS.getMonth()) - (dt.getYear() * 12 + dt.getMonth());
            if (m == 0) {
                ret.add("THIS_MONTH");
            } else if (m == 1) {
                ret.add("ONE_MONTH_AGO");
                ret.add("THIS_MONTH");
            } else {
                // A fresh empty list is returned, which discards a TOMORROW added above.
                return new ArrayList<String>();
            }
        }
        return ret;
    }

	public static int daysSinceWeekStart(DateTime dt, String dayOfWeek) throws TranslationException {
		int dateDayIndex = daysSinceReferenceMonday(dt);
		int dayIndex = weekdayIndex(dayOfWeek);
		int ret = dateDayIndex - dayIndex;
		// Wraps into 0..6. For example, Thursday (3) with a Sunday start (6) gives -3+7 = 4.
		return ret < 0 ? ret + 7 : ret;
	}

	public static int daysSinceReferenceMonday(DateTime dt) throws TranslationException {
		try {
			// 2024-12-16 is a Monday, so Monday maps to 0 whatever numbering getDayOfWeek uses.
			DateTime reference = DateTime.parse("2024-12-16T12:00:00", "yyyy-MM-dd'T'HH:mm:ss", true, false).normalize();
			int result = dt.getDayOfWeek() - reference.getDayOfWeek();
			return result < 0 ? result + 7 : result;
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	private static int weekdayIndex(String weekDay) throws TranslationException {
		// Matching ignores case. A null argument throws NullPointerException.
		switch (weekDay.toLowerCase()) {
			case "monday":    return 0;
			case "tuesday":   return 1;
			case "wednesday": return 2;
			case "thursday":  return 3;
			case "friday":    return 4;
			case "saturday":  return 5;
			case "sunday":    return 6;
			default:
				throw ErrorMessages.invalidValue(
					"Invalid value for week day, allowed values: ['monday', 'tuesday', 'wednesday', 'thursday', 'friday', 'saturday', 'sunday']");
		}
	}

	private static int daysInYear(int year) throws TranslationException {
		return DateTime.isLeapYear(year) ? 366 : 365;
	}
	
	// -------------------------------------------------------------------------
	// Server Settings (time zone, first day of week, tier)
	// -------------------------------------------------------------------------
	
    /**
     * Returns the first day of week for the Monday.com account.
     * Fetches from the server if not cached.
     */
	public static String getFirstDayOfWeek(ConnectionContext context) throws TranslationException {
		// "auto" in any case, or no value, means cache first and then the server. An explicit
		// value is lower-cased but not checked until weekdayIndex.
		String startDay = StringUtils.nvl(context.getProperty("ServerFirstDayOfWeek"), "auto");
		if (StringUtils.equalsIgnoreCase(startDay, "auto")) {
			String defaultValue = (String) FilterSupport.getCached(context.getCache(), "ServerFirstDayOfWeek");
			if (!StringUtils.isEmpty(defaultValue)) {
				return defaultValue;
			}
			return fetchServerSettings(context)[1];
		}
		return startDay.toLowerCase();
	}

	/**
	 * Returns the server timezone identifier.
	 * Fetches from the server if not cached.
	 */
	public static String getServerTimeZone(ConnectionContext context) throws TranslationException {
		String timezone = context.getProperty("ServerTimeZone");
		if (!StringUtils.isEmpty(timezone)) {
			return timezone;
		}
		String savedTimeZone = (String) FilterSupport.getCached(context.getCache(), "ServerTimeZone");
		if (!StringUtils.isEmpty(savedTimeZone)) {
			return savedTimeZone;
		}
		return fetchServerSettings(context)[0];
	}

	/**
     * Checks if the Monday.com account is on enterprise tier.
     */
	public static boolean isEnterpriseTier(ConnectionContext context) throws TranslationException {
		// The tier cannot be set by a property; it comes from the cache or the server.
		String tier = (String) FilterSupport.getCached(context.getCache(), "AccountTier");
		if (StringUtils.isEmpty(tier)) {
			tier = fetchServerSettings(context)[2];
		}
		return StringUtils.equalsIgnoreCase(tier, "enterprise");
	}

	/**
	 * Fetches server settings including time zone, first day of week, and account tier.
	 * 
	 * @param context The connection to use for the query
	 * @return Array containing [timezone, startDay, tier]
	 */
	public static String[] fetchServerSettings(ConnectionContext context) throws TranslationException {
		// language=JSON
		String query = "{"
			+ "\"query\":\"query {\\r\\n"
				+ "me {\\r\\n"
					+ "time_zone_identifier\\r\\n"
					+ "account {\\r\\n"
						+ "first_day_of_the_week\\r\\n"
						+ "tier\\r\\n"
					+ "}\\r\\n"
				+ "}\\r\\n"
			+ "}\\r\\n"
		+ "\"}";

		String rootPath = "/json/data/me";
		RowCollector collector = new RowCollector();
		JsonResponseParser interpreter = new JsonResponseParser();
		interpreter.setRootPath(rootPath);
		interpreter.setCollector(collector);
		ResponseHandler response = new ResponseHandler(createClient(context), interpreter);
		try {
			response.send(query);
			response.readResponse();
		} finally {
			// The response is closed even when send or read fails.
			response.close();
		}
		
		Vector<Record> results = collector.getRows();
		if (results.size() == 0) {
			// With no row, three nulls are returned and nothing is cached, so the next call
			// fetches again.
			return new String[3];
		}
		Record row = results.get(0);
		String timezone = row.get("time_zone_identifier");
        // Fields nested under account are read with dotted names.
        String firstDayOfWeek = row.get("account.first_day_of_the_week");
        String tier = row.get("account.tier");

		KeyValueStore cache = context.getCache();
		FilterSupport.putCached(cache, "ServerTimeZone", timezone);
		FilterSupport.putCached(cache, "ServerFirstDayOfWeek", firstDayOfWeek);
		FilterSupport.putCached(cache, "AccountTier", tier);
		// The order is timezone, first day, tier, and the getters read indices 0, 1 and 2 to
		// match.
		return new String[] {timezone, firstDayOfWeek, tier};
	}
	
}
