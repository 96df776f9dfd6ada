package app.flags;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {
    public static long now() {
        return System.currentTimeMillis();
    }

    // Fills the template's days, hours, minutes and seconds
    public static String formatDuration(long ms, String template) {
        long s = ms / 1000;
        return String.format(template, s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }
}
