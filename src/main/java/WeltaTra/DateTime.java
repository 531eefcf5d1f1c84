package WeltaTra;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** A date and time with the part it stands for: mode 0 timestamp, 1 date, 2 time. */
class DateTime implements Comparable<DateTime> {
    private static final DateTimeFormatter[] FORMATS = {
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"), DateTimeFormatter.ofPattern("yyyy-MM-dd"),
        DateTimeFormatter.ofPattern("HH:mm:ss") };

    private final LocalDateTime value;
    private int mode;

    public DateTime(int year, int month, int day) {
        this.value = LocalDateTime.of(year, month, day, 0, 0);
        this.mode = 1;
    }

    public DateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        this.value = LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000);
    }

    public static DateTime now() {
        LocalDateTime t = LocalDateTime.now();
        return new DateTime(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(),
            t.getNano() / 1000000);
    }

    public int getYear() {
        return value.getYear();
    }

    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    public int getHour() {
        return value.getHour();
    }

    public int getMinute() {
        return value.getMinute();
    }

    public int getSecond() {
        return value.getSecond();
    }

    public int getMillisecond() {
        return value.getNano() / 1000000;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The java.sql value for the part this value stands for. */
    public Object toJdbc() {
        if (mode == 1) {
            return Date.valueOf(value.toLocalDate());
        }
        return mode == 2 ? Time.valueOf(value.toLocalTime()) : Timestamp.valueOf(value);
    }

    @Override
    public int compareTo(DateTime other) {
        return value.compareTo(other.value);
    }

    @Override
    public String toString() {
        return value.format(FORMATS[mode]);
    }
}
