/*
 * FieldHolder subtype that always passes 7 to its parent and stores limits through setIntValue.
 */
package WeltaTra;

public class IntegerFieldHolder extends FieldHolder {

    public IntegerFieldHolder(Object key, Object hashtable) {
        super(key, hashtable, 7);
    }

    public void setLimit(int value) {
        setIntValue(value);
    }

};
