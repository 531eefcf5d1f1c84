package WeltaTra;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.Year;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.TimeZone;

/** A date and time with the part it stands for: mode 0 timestamp, 1 date, 2 time. */
class DateTime implements Comparable<DateTime> {
    private static final DateTimeFormatter[] FORMATS = {
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"), DateTimeFormatter.ofPattern("yyyy-MM-dd"),
        DateTimeFormatter.ofPattern("HH:mm:ss") };
    /** yyyy-MM-dd[( |T)HH:mm[:ss[.f...]]][offset] */
    private static final DateTimeFormatter PARSER = new DateTimeFormatterBuilder().append(DateTimeFormatter.ISO_LOCAL_DATE)
        .optionalStart().appendLiteral(' ').append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
        .optionalStart().appendOffsetId().optionalEnd().toFormatter();

    private LocalDateTime value;
    private int mode;

    public DateTime(int year, int month, int day) {
        this.value = LocalDateTime.of(year, month, day, 0, 0);
        this.mode = 1;
    }

    public DateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        this.value = LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000);
    }

    /** The date (mode 1) or timestamp the text writes; with utc, a time with an offset is moved to UTC, else its offset is dropped. */
    public static DateTime parse(String text, boolean utc) throws ServiceException {
        TemporalAccessor t;
        try {
            t = PARSER.parse(text.trim().replace('T', ' '));
        } catch (DateTimeParseException e) {
            throw ErrorFactory.createFormatted(DialectType.SQL, "Cannot convert the value '{0}' to the {1} type.", new Object[] { text, "DATE" });
        }
        LocalDate date = LocalDate.from(t);
        if (!t.isSupported(ChronoField.HOUR_OF_DAY)) {
            return new DateTime(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        }
        LocalDateTime time = LocalDateTime.of(date, LocalTime.from(t));
        if (utc && t.isSupported(ChronoField.OFFSET_SECONDS)) {
            time = OffsetDateTime.of(time, ZoneOffset.from(t)).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime();
        }
        return new DateTime(time.getYear(), time.getMonthValue(), time.getDayOfMonth(), time.getHour(), time.getMinute(), time.getSecond(),
            time.getNano() / 1000000);
    }

    /** parse(text, utc), for the filter translators; a date is read as its midnight when withTime. */
    public static DateTime parse(String text, boolean utc, boolean withTime) throws TranslationException {
        try {
            DateTime value = parse(text, utc);
            return withTime ? value.normalize() : value;
        } catch (ServiceException e) {
            throw new TranslationException(null, e.getMessage(), e);
        }
    }

    /** A date or timestamp as yyyy-MM-dd[ HH:mm[:ss[.f]]] writes it. */
    public static DateTime fromString(String text) throws TranslationException {
        return parse(text, false, false);
    }

    /** The time zone of an id (e.g. "Europe/Paris"). */
    public static TimeZone toTimeZone(String id) {
        return TimeZone.getTimeZone(id);
    }

    /** Moves the value by the number of seconds. */
    public void shift(int seconds) {
        value = value.plusSeconds(seconds);
    }

    /** The part of the value below the second, in nanoseconds. */
    public int getFraction() {
        return value.getNano();
    }

    /** The value as a DateTimeFormatter pattern writes it, read as a UTC time. */
    public String format(String pattern) {
        // "u": the universal sortable form, e.g. 2024-06-01 09:30:00Z
        return formatAs(pattern.equals("u") ? "yyyy-MM-dd HH:mm:ss'Z'" : pattern, true);
    }

    /** The value as the pattern writes it, read as a UTC time when utc, else as a time of the JVM's zone. */
    public String formatAs(String pattern, boolean utc) {
        return value.atZone(utc ? ZoneOffset.UTC : ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(pattern));
    }

    /** Moves the value by the number of days. */
    public void increment(int days) {
        value = value.plusDays(days);
    }

    /** The value as milliseconds since 1970, read as a time of the JVM's zone. */
    public long getTime() {
        return value.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static DateTime now() {
        return of(LocalDateTime.now());
    }

    private static DateTime of(LocalDateTime t) {
        return new DateTime(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(),
            t.getNano() / 1000000);
    }

    /** Text read by a DateTimeFormatter pattern: a timestamp when withTime, else a date; lenient accepts e.g. day 32. */
    public static DateTime parse(String text, String pattern, boolean withTime, boolean lenient) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern(pattern).withResolverStyle(lenient ? ResolverStyle.LENIENT : ResolverStyle.SMART);
        if (withTime) {
            return of(LocalDateTime.parse(text, format));
        }
        LocalDate d = LocalDate.parse(text, format);
        return new DateTime(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    public static boolean isLeapYear(int year) {
        return Year.isLeap(year);
    }

    /** The same value as a timestamp (a date becomes its midnight). */
    public DateTime normalize() {
        return of(value);
    }

    /** The same instant on the clock of another time zone; values are on the JVM's clock, as now() gives them. */
    public DateTime toTimeZone(TimeZone zone) {
        return of(value.atZone(ZoneId.systemDefault()).withZoneSameInstant(zone.toZoneId()).toLocalDateTime());
    }

    public int getDayOfYear() {
        return value.getDayOfYear();
    }

    /** 1 (Monday) to 7 (Sunday). */
    public int getDayOfWeek() {
        return value.getDayOfWeek().getValue();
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
