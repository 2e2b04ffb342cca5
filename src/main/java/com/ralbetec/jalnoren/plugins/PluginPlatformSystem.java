/*
 * Gives Unity static helpers for device and app services, most of them acting through
 * UnityPlayer.currentActivity, which therefore must be set before they are called. Results reach
 * Unity either as return values or as UnitySendMessage calls. The only shared state is the phone
 * target pair: phoneCallState writes it, and the static broadcast receiver reads it on each
 * call-state change to send "pause" or "resume". Asset helpers copy single files or unpack a zip
 * into the file system, and the device info methods join Build fields, the Wi-Fi MAC and the app
 * version name into a delimited string or JSON.
 */
package com.ralbetec.jalnoren.plugins;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("resource")
public class PluginPlatformSystem{

	/**
	 * Both stay null until phoneCallState runs, and the receiver sends nothing while either is
	 * null.
	 */
	private static String phoneObjc = null;
	private static String phoneMethod = null;

	// 电话状态监听
	private static final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// The state comes from TelephonyManager, not from intent extras: idle sends
				// "resume", ringing sends "pause", and off-hook sends nothing.
				int state = tm.getCallState();
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:// 挂机状态
					if (phoneObjc != null && phoneMethod != null) {
						UnityPlayer.UnitySendMessage(phoneObjc, phoneMethod, "resume");
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机状态
					// 此处还有去电状态

					break;
				case TelephonyManager.CALL_STATE_RINGING:// 响铃
					if (phoneObjc != null && phoneMethod != null) {
						UnityPlayer.UnitySendMessage(phoneObjc, phoneMethod, "pause");
					}
					break;
				}

			}
		}
	};

	/**
	 * 启动电话监听，当通话时暂停游戏
	 * 
	 * @param gameObject
	 * @param method
	 */
	public static void phoneCallState(String gameObject, String method) {
		// The receiver registers only when the object name differs from the stored one. A second
		// call with the same object keeps the old method, and a call with a new object registers
		// the receiver again and replaces both targets.
		if (!android.text.TextUtils.equals(phoneObjc, gameObject)) {
			IntentFilter filterPhone = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			// Registered on the application context, so the registration is not tied to the
			// activity's lifecycle.
			UnityPlayer.currentActivity.getApplicationContext().registerReceiver(receiver, filterPhone);
			phoneObjc = gameObject;
			phoneMethod = method;
		}
	}

	/**
	 * 获取语言
	 * 
	 * @return 语言
	 */
	public static String getLanguage() {

		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		// "zh" with country CN stays "zh", and "zh" with any other country, TW or empty alike,
		// becomes "zht". Other languages pass through as the Locale's code, for example "en".
		if (language.equals("zh")) {
			if ("CN".equalsIgnoreCase(country)) {
				language = "zh";
			} else {
				language = "zht";
			}
		}

		return language;
	}
	
	/**
	 * 显示退出确认对话框
	 * 
	 * @param message
	 *            消息
	 * @param yesButton
	 *            确定按钮
	 * @param noButton
	 *            取消按钮
	 * @param quitObject
	 *            接收退出消息的Unity对象，为null时直接退出应用
	 */
	public static void showDialogQuitConfirm(final CharSequence message, final CharSequence yesButton,
			final CharSequence noButton,final String quitObject) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread because AlertDialog must be built and shown there.
				new AlertDialog.Builder(UnityPlayer.currentActivity).setMessage(message)
						.setNegativeButton(noButton, new DialogInterface.OnClickListener() {
							// The negative button only dismisses the dialog.
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// A null quitObject finishes the activity and kills the process.
								// Otherwise the method sends "OnApplicationQuit" with an empty
								// argument to that object and leaves the app running.
								if(quitObject == null){
									UnityPlayer.currentActivity.finish();
									android.os.Process.killProcess(android.os.Process.myPid());
								}else{
									UnityPlayer.UnitySendMessage(quitObject, "OnApplicationQuit", "");
								}
							}
						}).show();
			}
		});
		
	}

	/**
	 * 验证是否安装了指定的应用
	 * 
	 * @param appKey
	 *            应用Key
	 * @return 如果安装了，返回true，否则返回false
	 */
	public static boolean isAppInstalled(String appKey) {
		PackageInfo pi = null;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed; the
			// catch leaves pi null, so the method returns false.
			pi = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(appKey, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi != null;
	}

	/**
	 * 启动指定包名的应用
	 * 
	 * @param app
	 *            包名
	 * @param isCleanup
	 *            启动后是否结束当前Activity
	 */
	public static void launchApp(String app,boolean isCleanup) {
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.setPackage(app);
		// Lists the package's ACTION_MAIN activities and takes the first. An empty list means
		// nothing is launched and nothing is reported.
		List<ResolveInfo> apps = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(resolveIntent, 0);
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null) {
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			ComponentName cn = new ComponentName(packageName, className);
			intent.setComponent(cn);

			// Sets a boolean extra "launchFlag" for the launched app.
			intent.putExtra("launchFlag", true);  
			UnityPlayer.currentActivity.startActivity(intent);
			// Finishes the Unity activity only after startActivity has been called.
			if(isCleanup){
				UnityPlayer.currentActivity.finish();
			}
		}
	}

	public static void playMedia(String filename) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file:///" + filename), "video/mp4");
		UnityPlayer.currentActivity.startActivity(intent);
	}

	public static void openLink(String uriString) {
		// Any URI the system can resolve is accepted; with no handler, startActivity throws.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
		UnityPlayer.currentActivity.startActivity(it);
	}

	/**
	 * 读取assets下面的文件
	 * 
	 * @param path
	 *            文件路径
	 */
	public static byte[] readFormAssetsFile(String path) {
		byte[] bytes = null;
		try (InputStream inputStream = UnityPlayer.currentActivity.getAssets().open(path)) {
			// Sizes the array from available() and fills it with a single read call; an
			// IOException makes the result null.
			bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
		} catch (IOException e) {
			e.printStackTrace();
			bytes = null;
		}
		return bytes;
	}

	/**
	 * 复制指定文件到指定路径
	 * 
	 * @param file
	 *            文件名称
	 * @param dir
	 *            复制到的路径
	 */
	static public void copyAssetsFile(String file, String dir) {

		// 创建文件路径
		int lastSlash = dir.lastIndexOf("/");
		// dir is the full target file path, and its parent folder is everything before the last
		// slash: "/data/x/out.bin" gives "/data/x". With no slash, substring(0, -1) throws
		// StringIndexOutOfBoundsException, which the IOException handlers below do not catch.
		String folder = dir.substring(0, lastSlash);
		File folderPath = new File(folder);
		if (!folderPath.exists()) { // 先创建父级目录
			if (!folderPath.mkdirs())
				Log.e("--CopyAssets--", "cannot create directory.");
		}

		try {
			File outFile = new File(dir);
			// An existing target is deleted first, and the copy then writes a new file.
			if (outFile.exists())
				outFile.delete(); // 如果存在则删除

			try (InputStream in = UnityPlayer.currentActivity.getAssets().open(file);
					OutputStream out = new FileOutputStream(outFile)) {

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// Copies in 1 KB chunks until read returns 0 or -1.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

				System.out.println("write file" + file);
			}

		} catch (FileNotFoundException e) {
			// I/O errors are printed, not rethrown, so the caller cannot tell a copy failed.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解压assets下面的zip文件
	 * 
	 * @param assetZipFile
	 *            assets下面的文件
	 * @param outFolder
	 *            输出路径
	 * @throws Exception
	 */
	public static void unzipToFolder(String assetZipFile, String outFolder) throws Exception {
		// Unlike copyAssetsFile, this method passes I/O errors to the caller; entries already
		// written stay on disk.
		try (InputStream in = UnityPlayer.currentActivity.getAssets().open(assetZipFile);
				ZipInputStream inZip = new ZipInputStream(in)) {
			ZipEntry zipEntry;
			String szName = "";
			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();
				// Directory entries end in a separator, which is trimmed, so "img/" becomes "img"
				// before mkdirs.
				if (zipEntry.isDirectory()) {
					// 去掉目录名末尾的分隔符
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outFolder + File.separator + szName);
					folder.mkdirs();
				} else {
					// A file entry needs its parent folder already present, for example from an
					// earlier directory entry; otherwise createNewFile throws IOException.
					File file = new File(outFolder + File.separator + szName);
					file.createNewFile();
					// get the output stream of the file
					try (FileOutputStream out = new FileOutputStream(file)) {
						// inZip.read returns -1 at the end of the current entry, not of the
						// archive, so each file gets only its own entry's bytes.
						int len;
						byte[] buffer = new byte[1024];
						// read (len) bytes into buffer
						while ((len = inZip.read(buffer)) != -1) {
							// write (len) byte from buffer at the position 0
							out.write(buffer, 0, len);
							out.flush();
						}
					}
				}
			}
		}
	}

	/**
	 * 分享至其他应用中
	 * 
	 * @param text
	 *            分享的文字
	 * @param imgPath
	 *            分享的图片路径
	 */
	public static void shareTo(String text, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A null or empty path shares text only.
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			// The suffix is the text after the last dot: "jpg" maps to "image/jpeg", and any other
			// suffix is used as is, for example "png" gives "image/png". A path with no dot uses
			// the whole path as the suffix.
			String suffix = imgPath.substring(imgPath.lastIndexOf(".") + 1, imgPath.length());
			String type = "image/";
			if ("jpg".equals(suffix)) {
				type += "jpeg";
			} else {
				type += suffix;
			}
			System.out.println(" imgPath   " + imgPath);
			System.out.println(" exists   " + f.exists());
			System.out.println(" isFile   " + f.isFile());
			// A path that is missing or is not a regular file falls back to text only, without an
			// image.
			if (f != null && f.exists() && f.isFile()) {
				intent.setType(type);
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			} else {
				intent.setType("text/plain"); // 纯文本
			}

		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// NEW_TASK replaces any earlier flags on this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	/**
	 * 打开网页地址
	 */
	public static void openWebURL() {

	}

	/**
	 * 其它设备信息
	 * 
	 * @return
	 */
	public static String getDeviceInfo() {
		StringBuilder info = new StringBuilder();
		// Joins fields with "|", and every field, the last included, is followed by a separator.
		// MAC, version name, model, "android", release and brand come first without labels, then
		// "LABEL value" pairs; a null Build field is appended as "null".
		info.append(getLocalMacAddress()).append("|");// MAC 地址
		info.append(getVersionName()).append("|");// app版本号
		info.append(android.os.Build.MODEL).append("|");// 设备型号
		info.append("android").append("|");// 系统
		info.append(android.os.Build.VERSION.RELEASE).append("|");// 系统版本
		info.append(android.os.Build.BRAND).append("|");
		info.append("PRODUCT ").append(android.os.Build.PRODUCT).append("|");
		info.append("BOARD ").append(android.os.Build.BOARD).append("|");
		info.append("BOOTLOADER ").append(android.os.Build.BOOTLOADER).append("|");
		info.append("BRAND ").append(android.os.Build.BRAND).append("|");
		info.append("CPU_ABI ").append(android.os.Build.CPU_ABI).append("|");
		info.append("CPU_ABI2 ").append(android.os.Build.CPU_ABI2).append("|");
		info.append("DEVICE ").append(android.os.Build.DEVICE).append("|");
		info.append("DISPLAY ").append(android.os.Build.DISPLAY).append("|");
		info.append("FINGERPRINT ").append(android.os.Build.FINGERPRINT).append("|");
		info.append("HARDWARE ").append(android.os.Build.HARDWARE).append("|");
		info.append("HOST ").append(android.os.Build.HOST).append("|");
		info.append("ID ").append(android.os.Build.ID).append("|");
		info.append("MANUFACTURER ").append(android.os.Build.MANUFACTURER).append("|");
		info.append("MODEL ").append(android.os.Build.MODEL).append("|");
		info.append("PRODUCT ").append(android.os.Build.PRODUCT).append("|");
		info.append("RADIO ").append(android.os.Build.RADIO).append("|");
		info.append("SERIAL ").append(android.os.Build.SERIAL).append("|");
		info.append("TAGS ").append(android.os.Build.TAGS).append("|");
		info.append("TIME ").append(android.os.Build.TIME).append("|");
		info.append("TYPE ").append(android.os.Build.TYPE).append("|");
		info.append("USER ").append(android.os.Build.USER).append("|");
		return info.toString();
	}

	/**
	 * 设备信息json串
	 * 
	 * @return
	 */
	public static String getDeviceInfoJson() {
		String macAddress = getLocalMacAddress();// MAC 地址
		String model = "";// 设备型号
		String version = getVersionName();// app版本号
		String system = android.os.Build.DEVICE;// 系统
		String systemVersion = android.os.Build.VERSION.RELEASE;// 系统版本
		// Display width and height joined by a comma, for example "1080,1920".
		String resolution = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getWidth() + ","
				+ UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getHeight();// 设备分辨率
		getDeviceInfo();
		JSONObject jsonObject = new JSONObject();
		try {
			// The MAC goes under "mask", and "model" and "all" are always empty strings.
			jsonObject.put("mask", macAddress);
			jsonObject.put("model", model);
			jsonObject.put("version", version);
			jsonObject.put("system", system);
			jsonObject.put("systemVersion", systemVersion);
			jsonObject.put("resolution", resolution);
			jsonObject.put("all", "");
		} catch (JSONException e) {
			// On a JSONException the object keeps the keys already put and is still returned.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersionName() {
		String versionName = "";
		// 获取packagemanager的实例
		try {
			// Reads versionName from this app's own package info; on NameNotFoundException the
			// result stays "".
			versionName = UnityPlayer.currentActivity.getPackageManager()
					.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取mac地址
	 * 
	 * @return
	 */
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// A null MAC from WifiInfo is returned as "".
		return info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/**
	 * 获取 metaData 中的数据 ，如果没有获取到 返回 "" ; 成功 返回对应的数据
	 * 
	 * @param key 键
	 * @return 获取到的数据
	 */

	public static String getStringFromMetaData(String key) {
		String result = "";
		try {
			PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// A missing key gives the "" default, and absent metaData leaves result as "".
				result = info.metaData.getString(key, "");
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		// A NameNotFoundException is swallowed, so the caller receives "" in that case as well.
		return result;

	}
}
