package WeltaTra;

final class TableUtils {
	// Moves stored positions back by amount; those that fall out become 0, the empty slot.
	static void rebase(int[] slots, int amount) {
		for (int i = 0; i < slots.length; i++)
			slots[i] = slots[i] <= amount ? 0 : slots[i] - amount;
	}
}
