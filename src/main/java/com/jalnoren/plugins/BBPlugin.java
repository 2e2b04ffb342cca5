package com.jalnoren.plugins;

import android.app.Activity;
import android.content.Intent;

/**
 * 插件基类：由PluginManager创建，生命周期由PluginEventDispatcher分发
 */
public class BBPlugin {

    /**
     * Set by PluginManager before onCreate.
     */
    protected Activity mActivity;

    public void onCreate() {
    }

    public void onStart() {
    }

    /**
     * Protected: outside this package only subclasses and the dispatcher reach these.
     */
    protected void onResume() {
    }

    protected void onPause() {
    }

    public void onStop() {
    }

    /**
     * The dispatcher calls this name, so renaming it drops the destroy callback.
     */
    public void onDestory() {
    }

    public void onFinish() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
