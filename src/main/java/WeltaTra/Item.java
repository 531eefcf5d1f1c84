package WeltaTra;

public class Item extends Entry {
}
