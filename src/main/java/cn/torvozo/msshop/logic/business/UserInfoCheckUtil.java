/*
 * Static regex checks; both return false for null.
 */
package cn.torvozo.msshop.logic.business;

import java.util.regex.Pattern;

/**
 * 用户输入的校验：手机号码、登录密码
 */
public class UserInfoCheckUtil {

	/**
	 * The second digit must be 3 to 9, so 13800000000 passes and 12000000000 fails.
	 */
	private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * The + needs at least one character, so an empty password fails; there is no upper length
	 * limit.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z_]+$");

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean checkMobilePhone(String phone) {
		return phone != null && MOBILE_PHONE.matcher(phone).matches();
	}

	/**
	 * 密码只能由字母、数字、下划线组成
	 */
	public static boolean checkPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
