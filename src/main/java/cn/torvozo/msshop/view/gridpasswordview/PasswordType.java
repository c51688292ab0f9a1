package cn.torvozo.msshop.view.gridpasswordview;

/**
 * Input modes chosen through PasswordView.setPasswordType.
 */
public enum PasswordType {
    /** 纯数字密码 */
    NUMBER,
    /** 普通密码 */
    TEXT,
    /** 明文密码 */
    TEXTVISIBLE,
    /** 网络密码 */
    TEXTWEB
}
