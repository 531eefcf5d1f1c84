package WeltaTra;

/** How a list of the API is paged: by page number (OFFSET) or by the cursor the last page gave (CURSOR). */
enum PaginationMode {
	UNKNOWN, OFFSET, CURSOR
}
