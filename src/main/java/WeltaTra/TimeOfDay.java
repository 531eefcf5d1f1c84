/*
 * Wraps LocalTime as a time value without a date that parses text, compares in time order and
 * converts to java.sql.Time.
 */
package WeltaTra;

import java.sql.Time;
import java.time.LocalTime;

/** A time of day without a date. */
class TimeOfDay implements Comparable<TimeOfDay> {
    private final LocalTime time;

    private TimeOfDay(LocalTime time) {
        this.time = time;
    }

    public static TimeOfDay of(int hour, int minute, int second, int millisecond) {
        // Milliseconds become nanoseconds, so 250 ms gives 250000000 ns; LocalTime.of throws
        // DateTimeException for out-of-range fields, which is not converted here.
        return new TimeOfDay(LocalTime.of(hour, minute, second, millisecond * 1000000));
    }

    /** The time HH:mm[:ss[.f]] writes. */
    public static TimeOfDay parse(String text) throws TranslationException {
        try {
            // Surrounding whitespace is trimmed first; a parse failure becomes a
            // TranslationException whose message keeps the untrimmed text.
            return new TimeOfDay(LocalTime.parse(text.trim()));
        } catch (java.time.format.DateTimeParseException e) {
            throw new TranslationException(null, "Cannot convert the value '" + text + "' to the TIME type.", e);
        }
    }

    public int getHours() {
        return time.getHour();
    }

    public int getMinutes() {
        return time.getMinute();
    }

    public int getSeconds() {
        return time.getSecond();
    }

    public Time toJdbc() {
        // Time.valueOf(LocalTime) drops the fractional seconds.
        return Time.valueOf(time);
    }

    @Override
    public int compareTo(TimeOfDay other) {
        return time.compareTo(other.time);
    }

    @Override
    public String toString() {
        // LocalTime leaves out zero seconds, so 09:30:00 prints as 09:30.
        return time.toString();
    }
}
