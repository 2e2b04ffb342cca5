package com.jalnoren.bbmodule.plugin.babybusad.logic.bo;

import android.app.Activity;

import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADUnitData;
import com.jalnoren.bbmodule.utils.BBFileUtil;
import com.jalnoren.bbmodule.utils.SDCardUtil;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

/**
 * 应用内广告1：图片下载到inside1文件夹，下载完成前返回"{}"
 */
public class BBADInside1Bo extends BBADBaseBo {

	public static String getADData(Activity act, BBADUnitData data) throws Exception {
		// No ad gives "{}", as toJson does.
		if (data == null) {
			return "{}";
		}
		final String url = data.getUrl();
		// Ad id "0" uses the inside1 folder; any other id uses the appkey folder.
		String folderPath = "0".equals(data.getAdID()) ? PluginJalnorenAd.AD_FOLDER_INSIDE1 : PluginJalnorenAd.AD_FOLDER_INSIDE1_APPKEY;
		// Example: url ".../img/x.png" with ad id 12 gives <sd path><folder>a_12/x.png.
		final File image = new File(SDCardUtil.getSDPATH() + folderPath + "a_" + data.getAdID() + "/" + url.substring(url.lastIndexOf("/") + 1));
		// An ad id or file name that resolves outside the folder, for example through "..", gets
		// no ad.
		if (!image.getCanonicalPath().startsWith(new File(SDCardUtil.getSDPATH() + folderPath).getCanonicalPath() + File.separator)) {
			return "{}";
		}
		// A missing image starts a download and returns "{}". The ad appears on a later call once
		// the file exists, and every call before then starts another download.
		if (!image.exists()) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// Downloading to ".temp" and renaming means the exists check never sees a
						// partly written file.
						File temp = new File(image.getPath() + ".temp");
						BBFileUtil.copyURLToFile(new URL(url), temp);
						temp.renameTo(image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			return "{}";
		}
		JSONObject json = toJson(data);
		json.put("appImagePath", image.getPath());
		return json.toString();
	}
}
