/*
 * Builds a ServiceException with a code and a message filled by MessageFormat.
 */
package WeltaTra;

import java.text.MessageFormat;

class Errors {
	static ServiceException create(String code, String message, Object[] args) {
		return new ServiceException(code, MessageFormat.format(message, args));
	}
}
