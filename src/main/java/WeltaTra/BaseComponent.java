package WeltaTra;

class BaseComponent {
}
