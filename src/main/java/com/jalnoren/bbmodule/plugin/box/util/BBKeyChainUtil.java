/*
 * Keeps a process-wide string key-value store in a file; the static keyChainPo holds it in memory,
 * and PullBBUserDefaultService reads and writes it. init or initLocal must run first: each records
 * the directory and file name, then loads the file, or creates it with the single entry bband_init
 * set to 0 when it is absent. Setters and deletes change the in-memory map and rewrite the whole
 * file, while resume reloads the map from disk. The stream methods store a copy of a file under
 * bbtemp in the same directory and keep its path as a key's value.
 */
package com.jalnoren.bbmodule.plugin.box.util;

import com.jalnoren.bbmodule.plugin.box.po.BBKeyChainPo;
import com.jalnoren.bbmodule.plugin.box.service.PullBBUserDefaultService;
import com.jalnoren.bbmodule.utils.SDCardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class BBKeyChainUtil {
	private static String dir;
	private static String fileName;
	private static String rootNode = "keychain";

	public static BBKeyChainPo keyChainPo;

	/**
	 * Writes join dir and fileName by plain concatenation, so parentPath is expected to end with a
	 * separator for writes and reads to reach the same file.
	 */
	public static void init(String parentPath, String name) throws Exception {
		if (!SDCardUtil.checkDirExist(parentPath)) {
			SDCardUtil.createDir2SDCard(parentPath);
		}
		dir = parentPath;
		fileName = name;
		if (!SDCardUtil.checkFileExist(parentPath, name)) {
			keyChainPo = new BBKeyChainPo();
			HashMap<String, String> infos = new HashMap<String, String>();
			infos.put("bband_init", "0");
			keyChainPo.setInfos(infos);
			FileOutputStream fos = new FileOutputStream(new File(parentPath + name));
			PullBBUserDefaultService.saveKeyChain(keyChainPo, fos);
		} else {
			FileInputStream fis = new FileInputStream(new File(parentPath, name));
			keyChainPo = PullBBUserDefaultService.getKeyChain(fis);
		}
	}

	public static void initLocal(String parentPath, String name) throws Exception {
		if (!SDCardUtil.checkDirExist(parentPath)) {
			SDCardUtil.createDir2SDCard(parentPath);
		}
		dir = parentPath;
		fileName = name;
		if (!SDCardUtil.checkFileExist(parentPath, name)) {
			keyChainPo = new BBKeyChainPo();
			HashMap<String, String> infos = new HashMap<String, String>();
			infos.put("bband_init", "0");
			keyChainPo.setInfos(infos);
			FileOutputStream fos = new FileOutputStream(new File(parentPath + name));
			PullBBUserDefaultService.saveKeyChain(keyChainPo, fos);
		} else {
			FileInputStream fis = new FileInputStream(new File(parentPath, name));
			keyChainPo = PullBBUserDefaultService.getKeyChain(fis);
		}
	}

	/**
	 * If the file has been removed, the in-memory copy stays as it is.
	 */
	public static void resume() throws Exception {
		// 如果文件存在，则重新读取
		if (SDCardUtil.checkFileExist(dir, fileName)) {
			FileInputStream fis = new FileInputStream(new File(dir, fileName));
			keyChainPo = PullBBUserDefaultService.getKeyChain(fis);
		}

	}

	public static void pause() throws Exception {

	}

	public static void destory() throws Exception {

	}

	/**
	 * Before init, keyChainPo is null and nothing is stored. A null or empty key leaves the map
	 * unchanged, but the file is still rewritten.
	 */
	public static void setKeyChain(String key, String value) throws Exception {
		if (keyChainPo != null) {
			if (key != null && !"".equals(key)) {
				keyChainPo.getInfos().put(key, value);
			}
			FileOutputStream fos = new FileOutputStream(new File(dir + fileName));
			PullBBUserDefaultService.saveKeyChain(keyChainPo, fos);
		}
	}

	public static String getKeyChain(String key) {
		// Returns an empty string when no keychain is loaded or the key is null or empty.
		String result = "";
		if (keyChainPo != null) {
			if (key != null && !"".equals(key)) {
				result = keyChainPo.getInfos().get(key);
			}
		}
		return result;
	}

	/**
	 * Returns true for any non-empty key once a keychain is loaded, even if the key was not
	 * present.
	 */
	public static boolean deleteKeyChain(String key) throws Exception {
		boolean result = false;
		if (keyChainPo != null) {
			if (key != null && !"".equals(key)) {
				keyChainPo.getInfos().remove(key);
				FileOutputStream fos = new FileOutputStream(new File(dir + fileName));
				PullBBUserDefaultService.saveKeyChain(keyChainPo, fos);
				result = true;
			}
		}
		return result;
	}

	public static boolean containsKeyChain(String key) {
		boolean result = false;
		if (keyChainPo != null) {
			if (key != null && !"".equals(key)) {
				result = keyChainPo.getInfos().containsKey(key);
			}
		}
		return result;
	}

	/**
	 * 加载keychain的二进制流
	 * 
	 * @param key
	 *            获取二进制流的的keychain的key
	 * @param file
	 *            待保存到的路径
	 */
	public static boolean loadKeychainStream(String key, String file) {
		String srcFile = BBKeyChainUtil.getKeyChain(key);
		// A null value skips the copy. An empty-string value, as returned for an empty key, fails
		// to open as a file and ends in false.
		if (srcFile != null) {
			try (FileInputStream fis = new FileInputStream(srcFile);
					FileOutputStream fos = new FileOutputStream(file)) {
				IOUtils.copy(fis, fos);
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Only a finished copy returns true.
		return false;
	}

	/**
	 * 保存keychain的二进制流
	 * 
	 * @param key
	 *            获取二进制流的的keychain的key
	 * @param file
	 *            待保存的文件路径
	 */
	public static boolean saveKeychainStream(String key, String file) {
		if (file != null && !"".equals(file)) {
			try (FileInputStream fis = new FileInputStream(file)) {
				// Saving photo.tar.gz under key k, for example, copies it to dir +
				// bbtemp/<millis>.gz, keeping only the last dot-separated part, and stores that
				// path as k's value.
				String jalnorenTempDir = dir + "bbtemp/";
				if (!SDCardUtil.checkDirExist(jalnorenTempDir)) {
					SDCardUtil.createDir2SDCard(jalnorenTempDir);
				}
				String[] fileNames = new File(file).getName().split("\\.");
				// If the file name has no dot, the whole name is used as the extension.
				String extension = fileNames[fileNames.length - 1];
				String tempFilePath = jalnorenTempDir + System.currentTimeMillis() + "." + extension;
				try (FileOutputStream fos = new FileOutputStream(tempFilePath)) {
					IOUtils.copy(fis, fos);
				}
				// The path is recorded only after the copy has finished and its stream has closed;
				// a failure before this point returns false and leaves the keychain untouched.
				BBKeyChainUtil.setKeyChain(key, tempFilePath);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
