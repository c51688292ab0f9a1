/*
 * Writes the first execute argument to homepage.json in the app's files directory off the main
 * thread; getFile is package-private so the reading task opens the same path.
 */
package cn.torvozo.msshop.logic.task;

import android.os.AsyncTask;

import cn.torvozo.msshop.logic.business.FileSaveRunnable;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import java.io.File;

/**
 * 在后台保存最近一次的首页数据 (接口的响应), 没有网络时由 ReadLocalHomepageDataTask 读出显示.
 */
public class SaveMainPageDataTask extends AsyncTask<String, Void, Void> {

	/** 保存首页数据的文件 */
	static File getFile() {
		return new File(MsShopApplication.getInstance().getFilesDir(), "homepage.json");
	}

	@Override
	protected Void doInBackground(String... params) {
		new FileSaveRunnable(getFile().getPath(), params[0]).run();
		return null;
	}
}
