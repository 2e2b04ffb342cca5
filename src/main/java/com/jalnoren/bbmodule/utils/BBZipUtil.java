package com.jalnoren.bbmodule.utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip文件
 */
public class BBZipUtil {

	/**
	 * 把zip中的文件和目录解压到outDir下
	 */
	public static void unzip(File zip, String outDir) throws Exception {
		File root = new File(outDir).getCanonicalFile();
		ZipInputStream in = new ZipInputStream(FileUtils.openInputStream(zip));
		try {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				File file = new File(root, entry.getName()).getCanonicalFile();
				// 不解压到outDir之外
				if (!file.getPath().startsWith(root.getPath() + File.separator)) {
					throw new IOException("zip entry outside " + outDir + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					FileUtils.forceMkdir(file);
				} else {
					FileUtils.copyToFile(in, file);
				}
			}
		} finally {
			in.close();
		}
	}
}
