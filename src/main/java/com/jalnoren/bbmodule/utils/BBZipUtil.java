package com.jalnoren.bbmodule.utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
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
		File root = new File(outDir);
		ZipInputStream in = new ZipInputStream(FileUtils.openInputStream(zip));
		try {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				File file = new File(root, entry.getName());
				if (entry.isDirectory()) {
					FileUtils.forceMkdir(file);
				} else {
					// ZipInputStream reports end of stream at the end of the current entry, so
					// only this entry's bytes are copied. Missing parent folders are created.
					FileUtils.copyToFile(in, file);
				}
			}
		} finally {
			// Closes the file stream even when an entry fails.
			in.close();
		}
	}
}
