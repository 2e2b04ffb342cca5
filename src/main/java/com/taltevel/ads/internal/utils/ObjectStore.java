package com.taltevel.ads.internal.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed between parts of the SDK in one process, by key.
 */
public class ObjectStore {

    public enum Singleton {
        INSTANCE;

        private final Map<String, Object> objects = new HashMap<String, Object>();

        public synchronized Object get(String key) {
            return objects.get(key);
        }

        public synchronized void remove(String key) {
            objects.remove(key);
        }
    }
}
