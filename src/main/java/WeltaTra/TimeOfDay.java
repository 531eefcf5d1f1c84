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
        return new TimeOfDay(LocalTime.of(hour, minute, second, millisecond * 1000000));
    }

    public Time toJdbc() {
        return Time.valueOf(time);
    }

    @Override
    public int compareTo(TimeOfDay other) {
        return time.compareTo(other.time);
    }

    @Override
    public String toString() {
        return time.toString();
    }
}
