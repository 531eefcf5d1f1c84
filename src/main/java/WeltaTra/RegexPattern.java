package WeltaTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A regular expression with .NET-style option bits: 1 ignores case; 4 (explicit capture) changes no match. */
class RegexPattern {
	private final Pattern pattern;

	RegexPattern(String regex, int options) {
		pattern = Pattern.compile(regex, (options & 1) != 0 ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
	}

	public Match match(String text) {
		Matcher matcher = pattern.matcher(text);
		return new Match(matcher.find() ? matcher : null);
	}

	static class Match {
		private final Matcher matcher;

		Match(Matcher matcher) {
			this.matcher = matcher;
		}

		public boolean isSuccess() {
			return matcher != null;
		}

		/** The text of the group of the match. */
		public String group(int group) {
			return matcher.group(group);
		}
	}
}
