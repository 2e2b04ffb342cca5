/*
 * Adds nothing of its own; every behavior is inherited from WXCallbackActivity.
 */
package com.ralbetec.jalnoren.solar2.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
