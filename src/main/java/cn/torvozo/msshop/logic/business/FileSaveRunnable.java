/*
 * Writes on whatever thread runs it and encodes the text as UTF-8.
 */
package cn.torvozo.msshop.logic.business;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把一段文本 (接口的响应) 写进文件, 覆盖原有内容.
 */
public class FileSaveRunnable implements Runnable {
	private final String path;
	private final String content;

	public FileSaveRunnable(String path, String content) {
		this.path = path;
		this.content = content;
	}

	@Override
	public void run() {
		OutputStream out = null;
		try {
			// Without append mode, an existing file is truncated first.
			out = new FileOutputStream(path);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			// Write errors are printed and swallowed, so the caller never sees a failure; a
			// failure on close is ignored too.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
