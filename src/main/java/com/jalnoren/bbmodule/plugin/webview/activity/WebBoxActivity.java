package com.jalnoren.bbmodule.plugin.webview.activity;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;

/**
 * 更多精彩：和内页一样显示url，关闭时把intent中的notification发给引擎
 */
public class WebBoxActivity extends WebActivity {

	@Override
	public void finish() {
		// Posted on every finish, the back button included. A missing or empty notification is
		// skipped.
		super.finish();
		String notification = getIntent().getStringExtra("notification");
		if (notification != null && !"".equals(notification)) {
			PlatformSystem.postNotification(notification);
		}
	}
}
