/*
 * Static entry point that stores the application context and channel and starts the SDK
 * subsystems. init must run before other SDK calls, since InitTask, ConfigCallback and
 * NativeAdPlacement.loadAd() read appContext. The version check and scheduler start run on the
 * shared executor, while the other initializers run on the calling thread.
 */
package com.taltevel.ads;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.amplitude.api.MethodLookup;
import com.taltevel.ads.ext.ExtAdInitializer;
import com.taltevel.ads.internal.app.SdkInitializer;
import com.taltevel.ads.internal.config.ConfigManager;
import com.taltevel.ads.internal.helper.InterstitialListenerBinder;
import com.taltevel.ads.internal.network.NativeImageVolley;
import com.taltevel.ads.internal.stats.StatsInitializer;
import com.taltevel.ads.internal.track.TrackerRegistry;
import com.taltevel.ads.internal.ui.AdViewFactory;
import com.taltevel.ads.internal.ui.AdViewRegistry;
import com.taltevel.ads.internal.ui.DefaultAdViewProvider;
import com.taltevel.ads.internal.ui.NativeAdViewProvider;
import com.taltevel.ads.internal.utils.ExecutorHolder;
import com.taltevel.ads.internal.utils.SdkUtils;

import java.lang.reflect.InvocationTargetException;

public class VirgoSDK {
    /**
     * Package-private so InitTask, ConfigCallback and NativeAdPlacement read it directly; null
     * until init.
     */
    static Context appContext;

    /**
     * Default channel, kept when init receives null or an empty string.
     */
    private static String channel = "B0";
    private static ClientInfoCallBack clientInfoCallBack;

    public static void init(Application app, String newChannel) {
        // Set first because the task and callbacks started below read it.
        appContext = app.getApplicationContext();
        if (!TextUtils.isEmpty(newChannel)) {
            channel = newChannel;
        }
        SdkUtils.isDebug();
        TextUtils.equals("B0", channel);
        // Queued on the executor, so the version check may finish after init returns.
        ExecutorHolder.getExecutor().execute(new InitTask());
        // Adapters load through ConfigCallback whenever the config manager reports a loaded
        // config.
        ConfigManager.getInstance(appContext).setConfigListener(new ConfigCallback());
        com.amplitude.api.AdReporter.init(appContext);
        NativeImageVolley.init(appContext);
        SdkInitializer.init(app);
        SdkUtils.init(appContext);
        // Each provider request yields a new DefaultAdViewProvider.
        AdViewRegistry.getInstance(appContext).setFactory(new AdViewFactory() {
            @Override
            public final NativeAdViewProvider createProvider() {
                return new DefaultAdViewProvider();
            }
        });
        StatsInitializer.init(app);
        InterstitialListenerBinder.initialize();
        ExtAdInitializer.init(appContext);
        try {
            // Invokes a static no-argument initTrack by class name through reflection; any of the
            // four lookup or invocation failures is printed and init still returns normally.
            MethodLookup.find("com.taltevel.ads.internal.track.BiTracker", "initTrack", new Class[0]).invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null before init.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static void setTracker(Tracker tracker) {
        // Stored in TrackerRegistry, which holds the host's analytics sink.
        TrackerRegistry.getInstance().setTracker(tracker);
    }

    public static String getChannel() {
        return channel;
    }

    public static void setClientInfoCallBack(ClientInfoCallBack callBack) {
        VirgoSDK.clientInfoCallBack = callBack;
    }

    public static ClientInfoCallBack getClientInfoCallBack() {
        return clientInfoCallBack;
    }
}
