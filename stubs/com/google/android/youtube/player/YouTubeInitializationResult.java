package com.google.android.youtube.player;

/** Stand-in for the YouTube Android Player API's initialisation result (why a player could not be had). */
public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, NETWORK_ERROR, SERVICE_MISSING
}
