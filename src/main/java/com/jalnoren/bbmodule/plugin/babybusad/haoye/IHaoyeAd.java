package com.jalnoren.bbmodule.plugin.babybusad.haoye;

import java.util.List;

/**
 * Describe:好爷广告回调
 */
public interface IHaoyeAd {

    /**
     * 取得广告网页：htmls.get(0)为网页
     */
    interface onHaoyeGetAllHtmlSucessListener {
        void onSuccess(List<String> htmls);

        /**
         * Carries no cause, so callers learn only that the request failed.
         */
        void onError();
    }
}
