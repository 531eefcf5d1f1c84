package WeltaTra;

/** Engine options read from the connection settings under their own names. */
enum EngineOption {
    /** CURRENT_TIME returns a {@link TimeOfDay} instead of a time-only {@link DateTime}. */
    UseRSBTime
}
