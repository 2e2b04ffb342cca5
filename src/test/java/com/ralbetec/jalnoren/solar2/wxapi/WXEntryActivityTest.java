package com.ralbetec.jalnoren.solar2.wxapi;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.umeng.weixin.callback.WXCallbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat answers by starting <package>.wxapi.WXEntryActivity from its own process, so the activity
 * must have exactly this name and be exported.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatsAnswerReachesTheCallbackBase() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent answer = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                .putExtra("_wxapi_command_type", 2);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(answer.getComponent(), 0);
        assertTrue(info.exported);

        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The base class must get the very intent the activity was started with, and the entry
        // activity then finishes itself.
        assertSame(answer, WXCallbackActivity.handled.get(WXCallbackActivity.handled.size() - 1));
        assertTrue(entry.isFinishing());
    }
}
