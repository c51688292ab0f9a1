/*
 * Null-tolerant emptiness check for lists, so callers need no separate null test.
 */
package cn.torvozo.msshop.util;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    /**
     * null 或没有元素为空
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
