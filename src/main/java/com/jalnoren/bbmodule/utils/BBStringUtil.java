package com.jalnoren.bbmodule.utils;

/**
 * 字符串工具
 */
public class BBStringUtil {

    /**
     * 还原清单中的第三方ID。此构建不解码，原样返回
     */
    public static String swapLastTwoChars(String value) {
        // Returns the argument unchanged, null included.
        return value;
    }
}
