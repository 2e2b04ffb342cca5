/*
 * Starts BBDataSystem when the plugin loads and forwards lifecycle events to it, with a 30-second
 * filter. A pause or destroy is passed on only when more than DURATION ms have passed since the
 * last resume. A resume is passed on only on the first call or after a pause was passed on, so
 * short interruptions produce no events.
 */
package com.jalnoren.bbmodule.plugin.babybusdata;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.bbmodule.plugin.babybusdata.logic.BBDataSystem;
import com.jalnoren.bbmodule.plugin.base.Plugin;

/**
 * 收数据插件
 */
public class PluginJalnorenData extends Plugin {

    protected Activity activity;

    public PluginJalnorenData(){

    }

    public PluginJalnorenData(Activity activity){
        setActivity(activity);
    }

    @Override
    public void setActivity(Activity activity){
        this.activity = activity;
    }

    @Override
    public void load() {
        // The activity must already be set through the constructor or setActivity, because the
        // no-argument constructor leaves it unset.
        BBDataSystem.getInstance().startup(activity);
    }


    @Override
    public void unload() {

    }

    public void method1() {

    }

    private long resumeTime;
    private long pauseTime;
    private static long DURATION = 30*1000;
    private boolean onPauseStatus;

    @Override
    public void resumeLogic() {
        resumeTime = System.currentTimeMillis();
        // Example: resume at 0 s and pause at 10 s, so the pause is not forwarded and
        // onPauseStatus stays false. The next resume is then skipped too.
        if(pauseTime == 0 || onPauseStatus){
            onPauseStatus = false;
            BBDataSystem.getInstance().onResume();
            super.resumeLogic();
        }
    }

    @Override
    public void pauseLogic() {
        try{
            pauseTime = System.currentTimeMillis();
            // Example: resume at 0 s and pause at 45 s, so 45000 > 30000 and the pause is
            // forwarded.
            if(pauseTime - resumeTime > DURATION){
                BBDataSystem.getInstance().onPause();
                super.pauseLogic();
                onPauseStatus = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void destoryLogic() {
        try{
            pauseTime = System.currentTimeMillis();
            if(pauseTime - resumeTime > DURATION){
                BBDataSystem.getInstance().onDestory();
                onPauseStatus = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        super.destoryLogic();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
    }
}
