package cn.torvozo.msshop.util;

/**
 * 同 StringUtil（部分调用方使用此名）
 */
public class StringUtils extends StringUtil {
}
