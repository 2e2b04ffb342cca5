package com.taltevel.ads.internal.upload;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.utils.ExecutorHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Tells the ad server about a package installed on the device, on the SDK's executor; a failed
 * upload is dropped.
 */
public class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(final String pkgName, final int flag) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject().put("pkgName", pkgName).put("flag", flag)
                            .put("appId", VirgoSDK.getAppContext().getPackageName()).put("channel", VirgoSDK.getChannel());
                    ConfigManager.post(ConfigManager.HOST + "v1/upload", body.toString());
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
