package cn.torvozo.msshop.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numbers that the server sends as text: money shown with two decimals, counts and prices read
 * with 0 for an empty or malformed value.
 */
public class NumberFormatUtil {

    /** "12.5" gives "12.50", "0.30000000000000004" gives "0.30"; no number gives "0.00". */
    public static String format2(String number) {
        try {
            return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    public static int parseInt(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double parseDouble(String number) {
        try {
            return Double.parseDouble(number.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
