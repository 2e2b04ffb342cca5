package com.ralbetec.jalnoren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.bbmodule.system.jni.plugin.manager.BaseBo;
import com.jalnoren.plugins.PluginEventDispatcher;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.StubServer;

/**
 * The README's start: the stand-in server comes up, Robolectric launches PluginActivity as Android
 * would and takes it through resume, and what the screen holds and what the engine and the
 * analytics stand-ins received are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // The server comes up before the activity, so the activity's first requests reach it.
        StubServer server = StubServer.startAsProxy();
        ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class).setup();
        // Runs main-thread work due within the next 3 s, so answers and delayed posts show up in
        // the printout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PluginActivity activity = controller.get();
        System.out.println("== Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
        System.out.println("== Screen:");
        // Starts at android.R.id.content, the activity's own layout, not the window frame around
        // it.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        System.out.println("== Plugins: " + PluginEventDispatcher.get().plugins.keySet());
        System.out.println("== bbmodule plugins (BaseBo): " + BaseBo.plugins.keySet());
        System.out.println("== Engine received: " + UnityPlayer.messages);
        System.out.println("== Analytics received: " + MobclickAgent.calls);
        System.out.println("== Server requests: " + server.requests);
        // finish() first, so isFinishing() is true through pause, stop and destroy, as when a user
        // leaves.
        activity.finish();
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Prints the tree depth first, two more spaces per level, with size and any text.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
