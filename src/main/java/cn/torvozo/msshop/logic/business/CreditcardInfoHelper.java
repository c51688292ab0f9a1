/*
 * Static helpers for the bank card form; the card check adds a Luhn sum on top of a length test,
 * and the phone check defers to UserInfoCheckUtil.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.BankNameData;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡信息: 银行名列表, 卡号 (Luhn 校验) 与手机号检查, 有效期的月/年转换, 银行图标.
 */
public class CreditcardInfoHelper {

    /** 银行选择框显示的名字, 顺序与列表相同 */
    public static List<String> getBankList(ArrayList<BankNameData> banks) {
        List<String> names = new ArrayList<String>();
        for (BankNameData bank : banks) {
            names.add(bank.bankname);
        }
        return names;
    }

    /** 13 到 19 位数字, 且通过 Luhn 校验 */
    public static boolean checkBankCard(String cardNo) {
        // Rejects null, spaces, dashes and any length outside 13 to 19 before the sum runs.
        if (cardNo == null || !cardNo.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            // Odd i counts from the rightmost digit, so every second digit from the right is
            // doubled; for example, 4111111111111111 sums to 30 and passes.
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public static boolean checkMobilePhone(String phone) {
        return UserInfoCheckUtil.checkMobilePhone(phone);
    }

    /** 月份按钮的文字 ("1月") 转成两位月份 ("01") */
    public static String transferStringToMonth(String month) {
        // Only the 月 sign and surrounding spaces are dropped, and a one-digit result is
        // zero-padded, so "12月" stays "12"; a null month throws.
        String number = month.replace("月", "").trim();
        return number.length() == 1 ? "0" + number : number;
    }

    /** 两位年份 ("25") 转成四位 ("2025") */
    public static String transferStringToYear(String year) {
        // There is no length check, so a four-digit input gets another 20 prefix.
        return "20" + year;
    }

    /** 银行代号对应的大图标, 没有自带图标的银行用通用图标 bank_big */
    public static int getDrawableOfBigBank(String logo) {
        // Calling equals on the literal lets a null logo fall through to bank_big.
        if ("1".equals(logo)) {
            return R.drawable.bank1_big;
        } else if ("2".equals(logo)) {
            return R.drawable.bank2_big;
        } else if ("3".equals(logo)) {
            return R.drawable.bank3_big;
        } else if ("4".equals(logo)) {
            return R.drawable.bank4_big;
        }
        return R.drawable.bank_big;
    }
}
