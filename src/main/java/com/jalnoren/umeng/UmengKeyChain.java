package com.jalnoren.umeng;

import com.jalnoren.utils.LogUtil;

/**
 * 友盟调试记录：调试模式下把每次发送的事件写入记录文件
 */
public class UmengKeyChain {

    private static final UmengKeyChain INSTANCE = new UmengKeyChain();

    private boolean started;

    public static UmengKeyChain get() {
        return INSTANCE;
    }

    public void init() {
        // Until init every message is dropped.
        started = true;
    }

    public void writeData(String msg) {
        if (started) {
            // Goes to umeng_keychain.txt in the files directory.
            LogUtil.addLog("umeng_keychain", msg);
        }
    }
}
