package com.jalnoren.bbmodule.plugin.babybusad.logic;

/**
 * 一条广告的详情(由BBADDataParser从广告详情解析)
 */
public class BBADUnitData {

    /**
     * Strings default to "" so getters return non-null unless a setter is given null.
     */
    private String id = "";// 数据ID
    /**
     * "0" selects the inside1 folder in BBADInside1Bo; any other id uses the appkey folder.
     */
    private String adID = "";// 唯一ID(数字)
    private String appKey = "";
    private String appName = "";
    private String openUrl = "";
    /**
     * 0 when open_type is missing.
     */
    private int openType;
    private String umKey = "";
    /**
     * The parser stores "[]" when the server gives no array. BBADBaseBo parses this text back into
     * a JSON array.
     */
    private String exposureUrl = "";// 曝光地址，JSON数组文本
    private String url = "";// 图片地址
    private String detailUrl = "";// 视频包地址
    private int materialType;
    private String textSource = "";// 好爷请求地址
    private String h5Data = "";// 横幅网页
    private String name = "";// 来源
    /**
     * isTop returns this int as given by is_top, 0 when missing.
     */
    private int top;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAdID() { return adID; }
    public void setAdID(String adID) { this.adID = adID; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getOpenUrl() { return openUrl; }
    public void setOpenUrl(String openUrl) { this.openUrl = openUrl; }
    public int getOpenType() { return openType; }
    public void setOpenType(int openType) { this.openType = openType; }
    public String getUmKey() { return umKey; }
    public void setUmKey(String umKey) { this.umKey = umKey; }
    public String getExposureUrl() { return exposureUrl; }
    public void setExposureUrl(String exposureUrl) { this.exposureUrl = exposureUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDetailUrl() { return detailUrl; }
    public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }
    public int getMaterialType() { return materialType; }
    public void setMaterialType(int materialType) { this.materialType = materialType; }
    public String getTextSource() { return textSource; }
    public void setTextSource(String textSource) { this.textSource = textSource; }
    public String getH5Data() { return h5Data; }
    public void setH5Data(String h5Data) { this.h5Data = h5Data; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int isTop() { return top; }
    public void setTop(int top) { this.top = top; }
}
