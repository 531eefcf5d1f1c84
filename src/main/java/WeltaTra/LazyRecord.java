package WeltaTra;

/** A row whose values are read when first needed; once loaded it is read no more. */
class LazyRecord extends Record {
  private boolean loaded;

  public void setLoaded(boolean loaded) {
    // Set once the values are read, so they are not read again.
    this.loaded = loaded;
  }
}
