package WeltaTra;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;
import java.util.TimeZone;

final class FormatUtils {
    private FormatUtils() {
    }

    public static void appendText(TextBuffer buffer, byte[] data, int offset, int length) {
        buffer.write(data, offset, length);
    }

    // the time of a time value that has none: now
    public static long defaultTime() {
        return System.currentTimeMillis();
    }

    // writes the time (milliseconds) in UTC
    public static void appendDate(long time, String pattern, TextBuffer buffer) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        buffer.append(format.format(new Date(time)));
    }

    // writes at most count bytes of the data as upper-case hex
    public static void appendHex(byte[] data, int count, TextBuffer buffer) {
        buffer.append(HexFormat.of().withUpperCase().formatHex(data, 0, Math.min(count, data.length)));
    }
}
