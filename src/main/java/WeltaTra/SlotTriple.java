/*
 * Holds three Slot references, created fresh by default or supplied by the caller.
 */
package WeltaTra;

class SlotTriple {
    public Slot left;
    public Slot middle;
    public Slot right;

    public SlotTriple() {
        this.left = new Slot();
        this.middle = new Slot();
        this.right = new Slot();
    }

    /**
     * Stores the given references without copying, so the Slots stay shared with the caller.
     */
    public SlotTriple(Slot left, Slot middle, Slot right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }
}
