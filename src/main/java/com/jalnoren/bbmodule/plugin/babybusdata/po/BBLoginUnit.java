/*
 * Carries one row of login statistics as plain strings, with a getter and setter for each field.
 * The fields match the columns of the login table that BBDBOpenHelper creates, except that the
 * table's id and create_at columns have no counterpart here. Counts, durations and spending are
 * all Strings, so any arithmetic needs parsing first. A unit that was never filled in has null
 * fields, not the table's '0' defaults.
 */
package com.jalnoren.bbmodule.plugin.babybusdata.po;

public class BBLoginUnit {
    /**
     * 游戏标识符
     */
    private String aid;
    /**
     * 游戏版本号
     */
    private String ver;
    /**
     * 启动次数
     */
    private String login;
    /**
     * 游戏时长
     */
    private String playt;
    /**
     * 人民币消费
     */
    private String moneyc;
    /**
     * 金币消费
     */
    private String coinsc;
    /**
     * 积分消费
     */
    private String pointsc;
    /**
     * Matches the login table's logout column, which defaults to '0' there.
     */
    private String logout;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPlayt() {
        return playt;
    }

    public void setPlayt(String playt) {
        this.playt = playt;
    }

    public String getMoneyc() {
        return moneyc;
    }

    public void setMoneyc(String moneyc) {
        this.moneyc = moneyc;
    }

    public String getCoinsc() {
        return coinsc;
    }

    public void setCoinsc(String coinsc) {
        this.coinsc = coinsc;
    }

    public String getPointsc() {
        return pointsc;
    }

    public void setPointsc(String pointsc) {
        this.pointsc = pointsc;
    }

    public String getLogout() {
        return logout;
    }

    public void setLogout(String logout) {
        this.logout = logout;
    }

}
