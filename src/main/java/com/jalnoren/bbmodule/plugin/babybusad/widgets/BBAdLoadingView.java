package com.jalnoren.bbmodule.plugin.babybusad.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.bbmodule.utils.BBZipUtil;
import com.jalnoren.bbmodule.utils.SDCardUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 视频广告的加载界面(视频包的下载与解压)
 */
public class BBAdLoadingView extends RelativeLayout {

	private IBBAd.OnAdLoadingSuccessListener mOnAdLoadingSuccessListener;
	private IBBAd.OnAdLoadingErrorListener mOnAdLoadingErrorListener;
	private IBBAd.OnAdLoadingListener mOnAdLoadingListener;
	private String adId;
	private String url;

	public BBAdLoadingView(Context context) {
		super(context);
	}

	public BBAdLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAdLoadingSuccessListener(IBBAd.OnAdLoadingSuccessListener l) {
		mOnAdLoadingSuccessListener = l;
	}

	public void setOnAdLoadingErrorListener(IBBAd.OnAdLoadingErrorListener l) {
		mOnAdLoadingErrorListener = l;
	}

	public void setOnAdVideodLoadingListener(IBBAd.OnAdLoadingListener l) {
		mOnAdLoadingListener = l;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	/**
	 * 下载视频包(zip)并解压到 视频广告文件夹/a_广告ID/包名(时间戳)/，其中有mov.mp4和html/index.html；
	 * 已解压过的直接成功
	 */
	public void setUrl(String url) {
		// Set the listeners and adId before calling this, because success can fire at once.
		this.url = url;
		final String adIdFolder = "a_" + adId;
		// Example: ".../v/abc123.zip" gives "abc123". The last "." must come after the last "/",
		// or substring throws.
		final String timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
		final String dir = SDCardUtil.getSDPATH() + PluginJalnorenAd.AD_FOLDER_VIDEO + adIdFolder + "/" + timestamp;
		// mov.mp4 marks a finished unpack, so success fires synchronously and nothing is
		// downloaded.
		if (SDCardUtil.checkFileExist(dir + "/mov.mp4")) {
			mOnAdLoadingSuccessListener.onSuccess(adIdFolder, timestamp);
			return;
		}
		// Uses a 5-second timeout. The third argument turns off resuming a partial download.
		new HttpUtils(5 * 1000).download(url, dir + ".zip", false, new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// total is not positive when the length is unknown, and then no progress is
				// reported. Example: 3 MB of 12 MB gives 100*3/12 = 25.
				if (total > 0) {
					mOnAdLoadingListener.loading((int) (100 * current / total));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> info) {
				try {
					BBZipUtil.unzip(info.result, dir);
					// The zip is deleted only after a successful unzip. On failure it stays and
					// the error listener fires.
					SDCardUtil.deleteFile4SDCard(info.result.getAbsolutePath());
					mOnAdLoadingSuccessListener.onSuccess(adIdFolder, timestamp);
				} catch (Exception e) {
					e.printStackTrace();
					mOnAdLoadingErrorListener.onError();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Reports the failure with no cause passed on.
				mOnAdLoadingErrorListener.onError();
			}
		});
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
