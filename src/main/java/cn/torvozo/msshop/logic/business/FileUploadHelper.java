/*
 * Compresses the bitmap to JPEG in memory, writes a one-part multipart body by hand to a single
 * HttpURLConnection, and either returns the reply text or throws IOException.
 */
package cn.torvozo.msshop.logic.business;

import android.graphics.Bitmap;

import cn.torvozo.msshop.ui.app.MsShopApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传 (晒单): 把图片以 JPEG 放进 multipart/form-data 的 file 字段, POST 到 WebsiteHelper 的上传地址.
 * 在后台线程调用.
 */
public class FileUploadHelper {

	private static final String BOUNDARY = "----msshopFileUpload";

	/**
	 * @return 服务器的回答, 如 {"state":1,"url":"..."} (state 为 1 时成功, url 为图片地址)
	 */
	public static String post(String fileName, Bitmap bitmap) throws IOException {
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		// Quality is 90, and the whole JPEG is held in memory before the connection opens.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, image);

		String url = WebsiteHelper.getInstance().getUploadImageUrl(MsShopApplication.getInstance());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// Part header: the opening boundary line, the form field named file with the given
			// file name, the JPEG type, then a blank line before the bytes.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			image.writeTo(out);
			// The closing boundary ends in two extra dashes, which mark the end of the form.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();

			// Any status other than 200 throws, so callers only ever parse successful replies.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload failed: HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Runs both on success and on every exception.
			conn.disconnect();
		}
	}
}
