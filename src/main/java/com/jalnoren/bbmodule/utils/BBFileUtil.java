package com.jalnoren.bbmodule.utils;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 文件工具：相对路径都在SD卡根目录下(SDCardUtil.getSDPATH)
 */
public class BBFileUtil {

	public static boolean checkFileInSdcardDir(Context context, String path) throws IOException {
		// The root already ends in "/", so path is taken as relative to it.
		return new File(SDCardUtil.getSDPATH() + path).exists();
	}

	/**
	 * 以"/"结尾时创建文件夹，否则创建文件，连同上级文件夹
	 */
	public static void createFileToSdcardDir(Context context, String path) throws IOException {
		File file = new File(SDCardUtil.getSDPATH() + path);
		if (path.endsWith("/")) {
			FileUtils.forceMkdir(file);
		} else {
			// touch also creates missing parent folders. An existing file keeps its content and
			// only gets a new timestamp.
			FileUtils.touch(file);
		}
	}

	/** 可修改的行列表 */
	public static List<String> readLines(File file, String encoding) throws IOException {
		// Copied into an ArrayList so callers can add or remove lines.
		return new ArrayList<String>(FileUtils.readLines(file, encoding));
	}

	public static void writeLines(File file, String encoding, Collection<String> lines) throws IOException {
		FileUtils.writeLines(file, encoding, lines);
	}

	public static void writeStringToFile(File file, String data) throws IOException {
		FileUtils.writeStringToFile(file, data, "utf-8");
	}

	public static void deleteFile(String path) {
		FileUtils.deleteQuietly(new File(path));
	}

	public static void deleteDirectory(File dir) throws IOException {
		FileUtils.deleteDirectory(dir);
	}

	public static void copyURLToFile(URL url, File file) throws IOException {
		// 15000 ms for both the connect timeout and the read timeout. An existing target file is
		// overwritten.
		FileUtils.copyURLToFile(url, file, 15000, 15000);
	}
}
