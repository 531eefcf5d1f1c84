package WeltaTra;

/**
 * A script that could not be read; the context is the keyword where reading stopped.
 */
class ParseException extends ServiceException {
  ParseException (String code, String message, ParseContext context)
  {
    super (code, message);
  }
}
