/*
 * File helpers for folders and paths. Summing sizes and emptying a folder both walk subdirectories
 * recursively, while copying and naming work on path strings.
 */
package cn.torvozo.msshop.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件操作：目录大小、清空目录、复制、文件名
 */
public class FileUtils {

	/**
	 * 目录下全部文件的大小（字节）
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a plain file or for a missing or unreadable path. A plain
		// file then counts its own length, and anything else counts 0.
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 删除目录下的全部文件和子目录，目录本身保留
	 */
	public static void deleteSubFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteSubFile(f.getAbsolutePath());
			}
			// Subdirectories are emptied first because File.delete fails on a non-empty directory;
			// delete results are ignored.
			f.delete();
		}
	}

	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Missing parent folders of the target are created before it is opened, and an
			// existing target file is overwritten.
			new File(to).getParentFile().mkdirs();
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			// Any read or write failure returns false, and the target may be left partly written.
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 路径的最后一段
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 拍照的文件名：IMG_时间.jpg
	 */
	public static String getPhotoFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
	}
}
