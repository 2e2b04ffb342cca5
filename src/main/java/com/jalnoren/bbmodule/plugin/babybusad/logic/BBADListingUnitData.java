package com.jalnoren.bbmodule.plugin.babybusad.logic;

/**
 * 广告列表的一项
 */
public class BBADListingUnitData {

    private int id;
    private int checkInstall;// 1：已安装该应用时跳过
    /**
     * Defaults to "", as the parser's optString gives for a missing app_key.
     */
    private String appKey = "";

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getCheckInstall() { return checkInstall; }
    public void setCheckInstall(int checkInstall) { this.checkInstall = checkInstall; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
}
