/*
 * Holds public, mutable query settings with defaults set in the constructor; getFlags packs the
 * two order fields into bits.
 */
package WeltaTra;

class QueryOptions {
	
	public int orderMode;
	public int secondaryOrder;
	
	public boolean enabled;
	public boolean skipEmpty;
	public boolean strictMode;
	public String digest;
	public int counter;
	
	public QueryOptions() {
		orderMode = 0;
		secondaryOrder = 0;
		enabled = true;
		skipEmpty = false;
		strictMode = false;
		digest = "6d99fb265eb1c5b3744765fcbc648f3cd8e1bffafdc4c2f99b9d47cf7ff1c24f";
		counter = 0;
	}
	
	/**
	 * Order values 1 and 2 map to bits 1 and 2, secondary ones to 4 and 8, others to nothing; e.g.
	 * 2 and 1 give 6.
	 */
	public int getFlags() {
		int flags = 0;
		if (orderMode == 1) {
			flags = flags | 1;
		} else if (orderMode == 2) {
			flags = flags | 2;
		}
		if (secondaryOrder == 1) {
			flags = flags | 4;
		} else if (secondaryOrder == 2) {
			flags = flags | 8;
		}
		return flags;
	}
	
}
