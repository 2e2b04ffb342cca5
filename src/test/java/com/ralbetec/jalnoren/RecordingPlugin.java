package com.ralbetec.jalnoren;

import android.content.Intent;

import com.jalnoren.plugins.BBPlugin;

import java.util.ArrayList;
import java.util.List;

/** A plugin that a test lists in the manifest's meta-data: it keeps the events it is given. */
public class RecordingPlugin extends BBPlugin {

    /**
     * Static and shared by every instance and every test in the run; nothing here clears it.
     */
    public static final List<String> events = new ArrayList<String>();
    /**
     * Set in onCreate, so a test can reach the newest instance without asking the dispatcher.
     */
    public static RecordingPlugin last;

    @Override
    public void onCreate() {
        last = this;
        events.add("create");
    }

    @Override
    public void onStart() {
        events.add("start");
    }

    @Override
    protected void onResume() {
        events.add("resume");
    }

    @Override
    protected void onPause() {
        events.add("pause");
    }

    @Override
    public void onStop() {
        events.add("stop");
    }

    @Override
    public void onDestory() {
        events.add("destroy");
    }

    @Override
    public void onFinish() {
        events.add("finish");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        events.add("result " + requestCode);
    }

    /**
     * Exposes the base class's mActivity, so a test can check which activity the plugin was given.
     */
    public android.app.Activity activity() {
        return mActivity;
    }
}
