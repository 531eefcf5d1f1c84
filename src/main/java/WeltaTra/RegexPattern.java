package WeltaTra;

import java.util.regex.Pattern;

/** A regular expression with .NET-style option bits: 1 ignores case; 4 (explicit capture) changes no match. */
class RegexPattern {
	private final Pattern pattern;

	RegexPattern(String regex, int options) {
		pattern = Pattern.compile(regex, (options & 1) != 0 ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
	}

	public Match match(String text) {
		return new Match(pattern.matcher(text).find());
	}

	static class Match {
		private final boolean success;

		Match(boolean success) {
			this.success = success;
		}

		public boolean isSuccess() {
			return success;
		}
	}
}
