package com.jalnoren.bbmodule.plugin.babybusdata.po;

/**
 * 用户基本信息的一条记录。每项都是字符串，默认""(BBBaseManager.handleDiff对其调用equals)
 */
public class BBBaseUnit {

    /** 客户端系统 */
    private String os = "";
    /** 设备信息 */
    private String dev = "";
    /** 昵称 */
    private String name = "";
    /** 性别 */
    private String sex = "";
    /** 生日 */
    private String birth = "";
    /** 与孩子的关系 */
    private String relat = "";
    /** 起床时间 */
    private String wake = "";
    /** 睡觉时间 */
    private String sleep = "";
    /** 休息时间 */
    private String rest = "";
    /** 电话 */
    private String tel = "";
    /** 邮箱 */
    private String mail = "";
    /** QQ */
    private String qq = "";
    /** 微信 */
    private String wchat = "";
    /** 城市 */
    private String city = "";
    /** 积分 */
    private String points = "";
    /** 金币 */
    private String coins = "";
    /** 代币 */
    private String money = "";
    /** 注册时间 */
    private String reg = "";
    /** 上次使用时间 */
    private String last = "";

    /**
     * A field never set returns "", never null. Each getter returns the stored value unchanged.
     */
    public String getOs() {
        return os;
    }

    /**
     * Setters store whatever is passed, null included, and replace the "" default. The default
     * holds only for fields never set. Code that calls equals on a field then needs a non-null
     * value.
     */
    public void setOs(String os) {
        this.os = os;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getRelat() {
        return relat;
    }

    public void setRelat(String relat) {
        this.relat = relat;
    }

    public String getWake() {
        return wake;
    }

    public void setWake(String wake) {
        this.wake = wake;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getRest() {
        return rest;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWchat() {
        return wchat;
    }

    public void setWchat(String wchat) {
        this.wchat = wchat;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Points, coins and money are text like every other field. Callers parse them before any
     * arithmetic.
     */
    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Registration and last-use times are plain strings too. This class applies no format to them.
     */
    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

}
