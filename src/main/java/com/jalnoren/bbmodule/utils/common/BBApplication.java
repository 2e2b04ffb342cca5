package com.jalnoren.bbmodule.utils.common;

/**
 * 框架应用信息
 */
public class BBApplication {

    /** 应用包名 */
    public static String appkey;
}
