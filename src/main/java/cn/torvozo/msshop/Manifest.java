/*
 * Holds the app's declared permission names as string constants, so code can refer to them without
 * retyping them.
 */
package cn.torvozo.msshop;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="cn.torvozo.msshop.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE="cn.torvozo.msshop.permission.MIPUSH_RECEIVE";
    }
}
