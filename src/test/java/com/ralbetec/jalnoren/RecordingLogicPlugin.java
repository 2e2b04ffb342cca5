package com.ralbetec.jalnoren;

import android.content.Intent;

import com.jalnoren.bbmodule.plugin.base.Plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A bbmodule plugin that a test lists in the manifest's meta-data: it keeps the calls it is given. */
public class RecordingLogicPlugin extends Plugin {

    /**
     * Static, so a test can read what the instance built from the manifest was given; nothing here
     * clears it between tests.
     */
    public static final List<String> events = new ArrayList<String>();
    /**
     * Counts constructions, so a test can check how many instances the manifest entry produced.
     */
    public static int created;

    public RecordingLogicPlugin() {
        created++;
    }

    @Override
    public void load() {
        events.add("load");
    }

    @Override
    public void resumeLogic() {
        events.add("resume");
    }

    @Override
    public void pauseLogic() {
        events.add("pause");
    }

    @Override
    public void destoryLogic() {
        events.add("destroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        events.add("result " + requestCode);
    }

    /**
     * Gives tests the base class's plugins map.
     */
    public Map<String, Plugin> plugins() {
        return plugins;
    }
}
