package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the editor, the lists and the export, in the device's locale and time zone.
 */
public final class DateUtil {

    /**
     * The editor's date. It holds the day only, so a parsed text is that day's start.
     */
    public static final String FULL_DATE_PATTERN = "EEEE, MMMM d, yyyy";

    /**
     * Export file names.
     */
    public static final String ISO_DATE_PATTERN = "yyyy-MM-dd";

    /**
     * The date line of an exported diary.
     */
    public static final String SHORT_DATE_PATTERN = "MMM d, yyyy";

    private DateUtil() {
    }

    public static String formatMillis(long millis) {
        return formatMillisWithPattern(millis, FULL_DATE_PATTERN);
    }

    public static String formatToday(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * A timestamp below 0 gives an empty string.
     */
    public static String formatMillisWithPattern(long millis, String pattern) {
        if (millis < 0) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Reads a FULL_DATE_PATTERN text back to millis; -1 when it is not such a text.
     */
    public static long parseDate(String text) {
        try {
            return new SimpleDateFormat(FULL_DATE_PATTERN, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
