/*
 * A NamedValue holding a name and a value, which its constructor marks with kind 1.
 */
package WeltaTra;

public class PairedValue extends NamedValue {
    public PairedValue(Object aName, Object aValue) {
        super(aName, aValue);

        setKind(1);
    }
}
