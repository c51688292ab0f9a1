package cn.torvozo.msshop.ui.base;

/**
 * 承载 Fragment 的界面（由 getSupportFragmentManager 管理）
 */
public class BaseManageActivity extends BaseUiActivity {
}
