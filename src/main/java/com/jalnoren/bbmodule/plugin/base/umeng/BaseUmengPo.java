/*
 * Forwards analytics and feedback calls to the Umeng SDK on behalf of one activity. load sets the
 * Umeng app key and channel from constants read through ReflectFrameworkConstUtil. setActivity
 * must supply the activity before the pause, resume, event and feedback methods are used, since
 * they pass that stored activity on.
 */
package com.jalnoren.bbmodule.plugin.base.umeng;

import android.app.Activity;

import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;
import java.util.Map;

public class BaseUmengPo {
	private Activity activity;
	private FeedbackAgent agent;

	public void load() {

		String APPKEY = ReflectFrameworkConstUtil.getStaticPropertyS_S("UMENG_APPKEY").trim();
		String CHANNEL = ReflectFrameworkConstUtil.getStaticPropertyS_S("UMENG_CHANNEL").trim();

		//设置umeng appkey 和 channel
		AnalyticsConfig.setAppkey(APPKEY);
		AnalyticsConfig.setChannel(CHANNEL);


	}

	public void unload() {

	}


	/**
	 * pauseLogic and pausePluginActivity make the same call, as do the two resume methods, so both
	 * lifecycle paths report to Umeng in the same way.
	 */
	public void pauseLogic() {
		MobclickAgent.onPause(activity);
	}

	public void resumeLogic() {
		MobclickAgent.onResume(activity);
	}

	public void pausePluginActivity() {
		MobclickAgent.onPause(activity);
	}

	public void resumePluginActivity() {
		MobclickAgent.onResume(activity);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Builds a new FeedbackAgent on each call, replacing the one kept in agent.
	 */
	public void openFeedBack() {
		agent = new FeedbackAgent(activity);
		agent.startFeedbackActivity();
	}


	public void trackBeginUMeng(String context) {
	}

	public void trackEndUMeng(String context) {
	}

	public void sendEventUMeng(String event, String label) {
		// Only an exactly empty label leaves the label out; a null label goes to the
		// three-argument call.
		if ("".equals(label)) {
			MobclickAgent.onEvent(activity, event);
		} else {
			MobclickAgent.onEvent(activity, event, label);
		}

	}

	public void sendDurationUMeng(String event, String label, int duration) {
		// With an empty label the duration is not sent at all, and only the bare event is
		// recorded.
		if ("".equals(label)) {
			MobclickAgent.onEvent(activity, event);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// The label is sent under the attribute key "value", with duration as the numeric value.
			map.put("value", label);
			MobclickAgent.onEventValue(activity, event, map, duration);
		}
	}


	public void beginPage(String pageName) {

		// Null or empty page names are ignored, so a start and end pair under such a name records
		// nothing.
		if (pageName != null && !"".equals(pageName)) {
			MobclickAgent.onPageStart(pageName);
		}
	}

	public void endPage(String pageName) {
		if (pageName != null && !"".equals(pageName)) {
			MobclickAgent.onPageEnd(pageName);
		}
	}
}
