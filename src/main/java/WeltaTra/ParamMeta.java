/*
 * Holds a parameter's names, value type and input/output flags, plus four modes that each start as
 * ParamMode.Empty.
 */
package WeltaTra;

class ParamMeta {
    public String[] names;
    public LiteralType valueType;
    public boolean isInput;
    public boolean isOutput;
    public ParamMode inMode = ParamMode.Empty;
    public ParamMode outMode = ParamMode.Empty;
    public ParamMode returnMode = ParamMode.Empty;
    public ParamMode errorMode = ParamMode.Empty;

    /**
     * Clears only the modes; names, type and flags stay as they are.
     */
    public void resetModes() {
        inMode = ParamMode.Empty;
        outMode = ParamMode.Empty;
        returnMode = ParamMode.Empty;
        errorMode = ParamMode.Empty;
    }
}
