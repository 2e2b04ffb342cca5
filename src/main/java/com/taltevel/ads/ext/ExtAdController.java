package com.taltevel.ads.ext;

/**
 * An extension network's control of its loaded ad.
 */
public interface ExtAdController {
    /**
     * Asks the extension network to show the ad it has loaded.
     */
    boolean show();
}
