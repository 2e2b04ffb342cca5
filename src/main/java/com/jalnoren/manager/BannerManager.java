package com.jalnoren.manager;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.utils.UIUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 横幅广告管理：广告插件按类型注册通道，横幅的显示、关闭和销毁交给通道(在主线程执行)
 */
public class BannerManager {

    /**
     * 广告通道：bulldAdView返回可嵌入的横幅，返回null时由通道自己显示浮动横幅(360)
     */
    public interface BannerChannel {
        View bulldAdView();

        void build360AdView();

        void close360AdView();

        void destory360AdView();
    }

    private static final BannerManager INSTANCE = new BannerManager();

    /**
     * LinkedHashMap keeps registration order, so banners are handled in that order.
     */
    private final Map<String, BannerChannel> channels = new LinkedHashMap<String, BannerChannel>();
    private final Map<String, View> bannerViews = new LinkedHashMap<String, View>();

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public void registerChannel(String key, BannerChannel channel) {
        // A second registration under the same key replaces the earlier channel.
        channels.put(key, channel);
    }

    /**
     * 显示横幅，嵌入的横幅宽为屏幕宽度的bannerPercent%，在顶部居中
     */
    public void addBanner(final int bannerPercent) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, BannerChannel> entry : channels.entrySet()) {
                    View view = bannerViews.get(entry.getKey());
                    if (view == null) {
                        // A channel builds its view once. After that the cached view is reused.
                        view = entry.getValue().bulldAdView();
                    }
                    if (view == null) {
                        // A null view means the channel shows its own floating banner. It is asked
                        // again on every call.
                        entry.getValue().build360AdView();
                    } else if (view.getParent() == null) {
                        bannerViews.put(entry.getKey(), view);
                        // Integer math multiplies before dividing: 1080 px at 33% gives 35640 /
                        // 100 = 356 px.
                        App.get().mainActivity.addContentView(view, new FrameLayout.LayoutParams(App.get().screenWidth * bannerPercent / 100,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void removeBanner() {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, BannerChannel> entry : channels.entrySet()) {
                    View view = bannerViews.get(entry.getKey());
                    if (view != null) {
                        // GONE keeps the view attached, so the next addBanner only makes it
                        // visible.
                        view.setVisibility(View.GONE);
                    } else {
                        // Channels without a cached view close their floating banner.
                        entry.getValue().close360AdView();
                    }
                }
            }
        });
    }

    /**
     * Activity结束时销毁各通道的横幅；插件下次启动时重新注册
     */
    public void onDestory() {
        // Runs on the caller's thread, not posted like add and remove.
        for (BannerChannel channel : channels.values()) {
            channel.destory360AdView();
        }
        channels.clear();
        // Views are dropped as well, so banners are rebuilt after channels register again.
        bannerViews.clear();
    }
}
