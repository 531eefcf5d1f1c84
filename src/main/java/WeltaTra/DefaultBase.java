package WeltaTra;

/**
 * {@link BaseComponent} without additions.
 */
class DefaultBase extends BaseComponent {
}
