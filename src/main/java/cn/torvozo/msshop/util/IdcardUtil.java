/*
 * Validates a resident ID number after trimming and uppercasing. A 15-digit form only needs a real
 * birth date from 1900 on, while an 18-digit form also needs its last character to match a
 * weighted checksum of the first 17 digits.
 */
package cn.torvozo.msshop.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码检查: 18 位 (出生日期与校验码) 或旧的 15 位 (出生日期).
 */
public class IdcardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean validateID(String id) {
        if (id == null) {
            return false;
        }
        id = id.trim().toUpperCase();
        if (id.matches("\\d{15}")) {
            // The 15-digit form holds the birth date as yyMMdd at positions 6–11, and "19" is
            // prefixed to make it yyyyMMdd.
            return isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dX]") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted digit sum mod 11 indexes CHECK_CODES. For example, a remainder of 2
        // requires a final X.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    /** yyyyMMdd 是一个不晚于今天的真实日期 */
    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as 19990231 instead of rolling them
        // into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
