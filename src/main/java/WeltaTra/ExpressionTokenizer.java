package WeltaTra;

/**
 * Tokenizes expressions.
 * 
 */
@SuppressWarnings("squid:S109")
class ExpressionTokenizer {
	// -----------------------------------------------------------------
	// Instance members
	// -----------------------------------------------------------------

	/**
	 * The text.
	 */
	private String text;

	/**
	 * The options. Bit 1 enables quoted strings.
	 */
	private int options = 0;

	/**
	 * The position.
	 */
	private int position;

	/**
	 * The token type: -1 unknown, 1 operator, 2 word or number, 3 quoted string.
	 */
	private int tokenType;

	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param textStr
	 *            The text.
	 * @param options
	 *            The options.
	 */
	public ExpressionTokenizer(String textStr, int options) {
		this.text = StringSupport.normalize(textStr);
		this.position = 0;
		this.tokenType = -1;
		this.options = options;
	}

	// -----------------------------------------------------------------
	// Public
	// -----------------------------------------------------------------

	/**
	 * Returns true, if there are more tokens.
	 * 
	 * @return True or false.
	 */
	@SuppressWarnings("squid:S3776")
	public boolean hasMoreTokens() {
		// Null or empty text has no tokens, so nextToken then returns null.
		return !StringSupport.isEmpty(this.text) && this.position < this.text.length();
	}

	/**
	 * Returns the next token.
	 * 
	 * @return The next token.
	 * @throws ExpressionParseException
	 *             If the next token could not be retrieved.
	 */
	@SuppressWarnings({"squid:S1142", "squid:S1067", "squid:S3776"})
	public String nextToken() throws ExpressionParseException {

		if (!hasMoreTokens()) {
			return null;
		}

		// tokenType describes only the token this call returns; it is reset on every call.
		this.tokenType = -1;
		StringBuffer tokenBuffer = new StringBuffer();
		int textQualifier = 0;

		char c = 0;
		for (; this.position < text.length(); this.position++) {

			c = this.text.charAt(this.position);

			// TEXT QUALIFIER
			if ((this.options & 1) != 0) {
				// Qualifier states: 1 inside single quotes, 2 inside double quotes, 3 and 4 the
				// same just after a backslash. The backslash is dropped and the next character is
				// kept literally, so 'it\'s' yields it's.
				if (textQualifier != 0) {
					if (c == '\\' && textQualifier != 3 && textQualifier != 4) {
						textQualifier = textQualifier == 1 ? 3 : 4;
						continue;
					}
					// The closing quote ends the token and is consumed. Type 3 is set only if no
					// earlier unquoted character set a type. A quote with no closing match runs to
					// the end of text.
					if (textQualifier == 1 && c == '\'' || textQualifier == 2 && c == '"') {
						this.position++;
						if (this.tokenType == -1) {
							this.tokenType = 3;
						}
						return tokenBuffer.toString();
					}

					if (textQualifier == 3) {
						textQualifier = 1;
					}
					if (textQualifier == 4) {
						textQualifier = 2;
					}

					tokenBuffer.append(c);
					continue;
				} else {
					// Without option bit 1 quotes are not special and come out as operator tokens.
					if (c == '\'') {
						textQualifier = 1;
					} else if (c == '"') {
						textQualifier = 2;
					}
					if (textQualifier != 0) {
						continue;
					}
				}
			}

			// SPACES
			if (Character.isSpaceChar(c)) {
				// Spaces are skipped without ending the token, so "1 2" becomes 12 and letters
				// separated by spaces join into one word.
				continue;
			}

			// NUMBERS
			if (Character.isDigit(c) || c == '.' || c == '@') {

				// Case if the first character is a number
				if (this.tokenType == -1) {
					this.tokenType = 2;
				}

				if (this.tokenType == 2) {
					// A leading dot gets a zero, so .5 is returned as 0.5. The @ sign also counts
					// as part of a number.
					if (c == '.' && tokenBuffer.length() == 0) {
						tokenBuffer.append('0');
					}
					tokenBuffer.append(c);
				} else if (this.tokenType == 1) {
					return tokenBuffer.toString();
				}

			} else {

				// Handle TRUE/FALSE spellings
				if (Character.isLetter(c)) {

					if (this.tokenType == -1) {
						this.tokenType = 2;
					}
					// Letters and digits mix once a token has begun, so 12ab and a1 are each one
					// token.
					if (tokenBuffer.length() > 0) {
						tokenBuffer.append(c);
					} else {
                        // Matched only at the start of a word and only as a whole word, in any
                        // case: TRUE gives 1, but trueX and xtrue stay words. The position is
                        // already past the keyword.
                        if (matchKeyword("true")) {
                            return "1";
                        } else if (matchKeyword("false")) {
                            return "0";
                        } else {
                            tokenBuffer.append(c);
                        }
					}

				} else {

					// Identify spellings as we go along to avoid conflicts with other
					// operators
					if (this.tokenType == -1) {
						this.tokenType = 1;
					}
					if (this.tokenType == 1) {
						tokenBuffer.append(c);
						// Operators are at most two characters. A lone = throws, since only ==, =~
						// and =# are accepted; <> comes out as two separate tokens.
						switch (c) {
						case '=':
							if (!matchOperatorSuffix(tokenBuffer, '=')) {
                                if (!matchOperatorSuffix(tokenBuffer, '~')) {
	                                if (!matchOperatorSuffix(tokenBuffer, '#')) {
	                                    // The reported position is the 1-based position of the =.
	                                    throw new ExpressionParseException(this.position + 1,
	                                            "Unknown operator.");
	                                }
                                }
							}
							break;
						case '>':
							matchOperatorSuffix(tokenBuffer, '=');
							break;
						case '!':
							matchOperatorSuffix(tokenBuffer, '=');
							break;
						case '*':
							matchOperatorSuffix(tokenBuffer, '*');
							break;
						case '<':
							matchOperatorSuffix(tokenBuffer, '=');
							break;
						case '|':
							matchOperatorSuffix(tokenBuffer, '|');
							break;
						case '&':
							matchOperatorSuffix(tokenBuffer, '&');
							break;
						}
                        // Moves past the last operator character; matchOperatorSuffix has already
                        // moved onto the second one.
                        this.position++;
                        return tokenBuffer.toString();
					} else if (this.tokenType == 2) {
						// The operator character is left unread and starts the next token.
						return tokenBuffer.toString();
					}

				}
			}
		}

		// Reached at end of text. If only spaces remain, this returns an empty string with type
		// -1.
		return tokenBuffer.toString();
	}

	/**
	 * Returns the position.
	 * 
	 * @return Returns the position.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Returns the tokenType.
	 * 
	 * @return Returns the tokenType.
	 */
	public int getTokenType() {
		return tokenType;
	}

	// -----------------------------------------------------------------
	// Private
	// -----------------------------------------------------------------

	/**
	 * Matches a string.
	 * 
	 * @param keyword
	 *            The keyword to match.
	 * @return True or false.
	 */
	private boolean matchKeyword(String keyword) {
		int keywordLen = keyword.length();
		if (this.text.length() >= this.position + keywordLen
				&& this.text.substring(this.position, this.position + keywordLen).toLowerCase().equals(keyword.toLowerCase())
				&& (this.text.length() == this.position + keywordLen || !Character.isLetterOrDigit(this.text.charAt(this.position + keywordLen)))) {
			this.position += keywordLen;
			return true;
		}
		return false;
	}

	/**
	 * Matches a suffix of an operator.
	 * 
	 * @param target
	 *            The target.
	 * @param toMatch
	 *            The char to match.
	 * @return True or false.
	 */
	private boolean matchOperatorSuffix(StringBuffer target, char toMatch) {
		// Looks one character ahead; on a match the position moves onto that character.
		if (this.position + 1 < text.length() && text.charAt(this.position + 1) == toMatch) {
			target.append(toMatch);
			this.position++;
			return true;
		}
		return false;
	}
	
}
