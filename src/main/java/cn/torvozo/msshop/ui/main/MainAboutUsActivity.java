/*
 * Static about-us screen that inflates activity_aboutus and sets up the status bar colour, title
 * text and back button from BaseUiActivity.
 */
package cn.torvozo.msshop.ui.main;

import android.os.Bundle;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

/**
 * 关于我们
 */
public class MainAboutUsActivity extends BaseUiActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		setStatusBarTint(this);
		setTitle(getString(R.string.text_about_us));
		setBackVisible();
	}
}
