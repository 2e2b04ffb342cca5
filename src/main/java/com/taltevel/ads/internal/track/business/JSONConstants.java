package com.taltevel.ads.internal.track.business;

/**
 * Marks the records sent as JSON.
 */
public interface JSONConstants {
}
