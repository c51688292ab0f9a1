/*
 * Reads the whole cache file from SaveMainPageDataTask.getFile into memory on a background thread
 * and decodes it as UTF-8. The text, or null, is then passed to the listener's onSuccess on the
 * main thread.
 */
package cn.torvozo.msshop.logic.task;

import android.os.AsyncTask;

import cn.torvozo.msshop.logic.listener.ReadLocalDataListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 在后台读出 SaveMainPageDataTask 保存的首页数据, 没有保存过时交给监听者 null.
 */
public class ReadLocalHomepageDataTask extends AsyncTask<Void, Void, String> {

	private final ReadLocalDataListener<String> mListener;

	public ReadLocalHomepageDataTask(ReadLocalDataListener<String> listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		InputStream in = null;
		try {
			in = new FileInputStream(SaveMainPageDataTask.getFile());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		mListener.onSuccess(result);
	}
}
