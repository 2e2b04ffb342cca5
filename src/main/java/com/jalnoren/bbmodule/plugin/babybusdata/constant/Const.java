package com.jalnoren.bbmodule.plugin.babybusdata.constant;

public class Const {

    /** 应用信息 */
    public static String AID = "";// 设置应用编号aid
    public static String VER = "";// 设置版本号ver
    /**
     * Defaults to "2"; the other fields stay empty or zero until set elsewhere.
     */
    public static String OS = "2";// 客户端系统,OS=1 or OS=2 or OS=3
    public static String DEV = "";// 设备信息，如ipad4序列号
    public static String CHANNEL = "";// 渠道号

    /** 特征值 */
    public static long APP_REG = 0l;// 注册时间，时间戳
    public static long LAST = 0l;// 上次使用应用，时间戳

    /** 具体数值 */
    public static long LOGIN = 0l;// 启动次数
    public static long PLAYT = 0l;//游戏时长MIN
    public static int MONEYC = 0;//游戏消耗消耗代币数值
    public static int COINSC = 0;//游戏单位消耗或获得金币数值
    public static int POINTSC = 0;//游戏单位消耗或获得积分数值
    public static long LOGOUT = 0l;//游戏结束（退出）的时间戳

}
