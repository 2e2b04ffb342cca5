/*
 * Declares the four display states a video screen can be switched between.
 */
package com.jalnoren.plugin.youtube.listener;

public interface VideoView {

    void showContent();

    void showLoading();

    void showError();

    void showNoNetwork();

}
