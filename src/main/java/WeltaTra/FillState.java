package WeltaTra;

/** How much of a cached set is held: none of it, some keys, or all of it. */
enum FillState {
   Empty, Partial, Full
}
