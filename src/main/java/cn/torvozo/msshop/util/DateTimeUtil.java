package cn.torvozo.msshop.util;

import java.util.Locale;

/**
 * Times of the one-buy rounds, in milliseconds.
 */
public class DateTimeUtil {

    /** A count-down as minutes:seconds:hundredths, e.g. 90500 gives "01:30:50". */
    public static String getCountDownMillTime(long millis) {
        return String.format(Locale.US, "%02d:%02d:%02d", millis / 60000, millis / 1000 % 60, millis / 10 % 100);
    }

    /** Whether less than the given hours have passed since time (a moment in milliseconds). */
    public static boolean isTimeDistance(long time, int hours) {
        return System.currentTimeMillis() - time < hours * 3600000L;
    }
}
