package WeltaTra;

class Settings extends Entry {

	// no setting chosen
	void setDefaults() {
		put(null, null);
	}
}
