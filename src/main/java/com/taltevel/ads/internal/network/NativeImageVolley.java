package com.taltevel.ads.internal.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The SDK's image loader for ad icons and images (Volley, with a small memory cache).
 */
public class NativeImageVolley {

    private static ImageLoader imageLoader;

    public static synchronized void init(Context context) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> cache = new LruCache<>(32);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
