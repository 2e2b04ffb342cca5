package com.jalnoren.bbmodule.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具
 */
public class SDCardUtil {

	/**
	 * 应用在SD卡上的文件夹(相对SD卡根目录)，以分隔符结尾
	 */
	public static final String JALNOREN_PATH = "jalnoren/";

	/**
	 * SD卡根目录，以分隔符结尾
	 */
	public static String getSDPATH() {
		// The trailing "/" lets callers append relative paths such as JALNOREN_PATH.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	public static boolean checkDirExist(String dir) {
		return new File(dir).isDirectory();
	}

	public static boolean createDir2SDCard(String dir) {
		// mkdirs also returns false when the folder already exists.
		return new File(dir).mkdirs();
	}

	public static boolean checkFileExist(String path) {
		return new File(path).exists();
	}

	public static boolean checkFileExist(String dir, String name) {
		return new File(dir, name).exists();
	}

	public static boolean deleteFile4SDCard(String path) {
		// Removes only files and empty folders.
		return new File(path).delete();
	}
}
