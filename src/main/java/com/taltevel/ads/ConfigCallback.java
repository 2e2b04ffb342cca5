/*
 * When the config manager reports a loaded config, loads ad adapters from its adapter config with
 * the SDK's application context, so VirgoSDK.init must have set that context first.
 */
package com.taltevel.ads;

import com.taltevel.ads.internal.adapter.AdapterLoader;
import com.taltevel.ads.internal.config.ConfigManager;

final class ConfigCallback implements ConfigManager.ConfigListener {
    ConfigCallback() {
    }

    @Override
    public final void onConfigLoaded() {
        AdapterLoader.loadAdapters(VirgoSDK.appContext, ConfigManager.getInstance(VirgoSDK.appContext).getAdapterConfig());
    }
}
