package com.jalnoren.bbmodule.plugin.notification.po;

/**
 * 推送通知的内容：标题、简介、链接、类型(0默认、1下载、2链接)、下载应用的appKey和名称
 */
public class NotificationInfo {

	private String title;
	private String intro;
	private String link;
	/**
	 * Type is text ("0", "1" or "2"), so compare it as a string.
	 */
	private String type;
	private String appKey;
	private String appName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * appKey and appName are used for download notifications.
	 */
	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
