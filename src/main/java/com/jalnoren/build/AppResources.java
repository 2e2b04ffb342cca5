/*
 * Holds integer identifiers for the app's resources, grouped into static nested classes by kind:
 * dimensions, drawables, colors, strings, mipmaps, styles and layouts. Every member is a static
 * final int set from a literal, so each is a compile-time constant that javac copies into any
 * class reading it. A changed value therefore reaches those classes only after they are recompiled
 * too. There are no methods or mutable state, so no call order applies.
 */
package com.jalnoren.build;

/**
 * 自动生成的资源类,请勿修改
 */
public final class AppResources {
    
    /**
     * Because these fields are constant expressions, they are valid as case labels in a switch
     * over an int identifier, which fields assigned in a static block would not be.
     */
    public static final class Dimen {
        public static final int activity_horizontal_margin = 0x7f090061;
        public static final int activity_vertical_margin = 0x7f090062;
    }
    /**
     * Nested classes here are static, so each constant is reached as AppResources.Kind.name
     * without creating any instance.
     */
    public static final class Drawable {
        public static final int splash = 0x7f070004;
    }
    /**
     * colorAccent holds the lowest of the three values though it is listed last, so listing order
     * says nothing about numeric order.
     */
    public static final class Color {
        public static final int colorPrimary = 0x7f0c002a;
        public static final int colorPrimaryDark = 0x7f0c002b;
        public static final int colorAccent = 0x7f0c0029;
    }
    /**
     * Named StringRes rather than String, so the simple name String inside AppResources still
     * means java.lang.String. Its constants are distinct and cover every value from 0x7f080070 to
     * 0x7f0800b2 exactly once, 67 in all.
     */
    public static final class StringRes {
        public static final int app_name = 0x7f080073;
        public static final int action_settings = 0x7f080071;
        public static final int actionbar_activity_not_found = 0x7f080072;
        public static final int jalnoren_share_cancel = 0x7f080074;
        public static final int jalnoren_share_complete = 0x7f080075;
        public static final int jalnoren_share_error = 0x7f080076;
        public static final int jalnoren_share_loading_content = 0x7f080077;
        public static final int jalnoren_share_loading_title = 0x7f080078;
        public static final int jalnoren_share_site = 0x7f080079;
        public static final int jalnoren_share_site_url = 0x7f08007a;
        public static final int bb_continue = 0x7f08007b;
        public static final int bb_do_you_want_to_download = 0x7f08007c;
        public static final int bb_download_complete = 0x7f08007d;
        public static final int bb_downloading___ = 0x7f08007e;
        public static final int bb_exit = 0x7f08007f;
        public static final int bb_invoke_content_first_part = 0x7f080080;
        public static final int bb_invoke_content_last_part = 0x7f080081;
        public static final int bb_invoke_title = 0x7f080082;
        public static final int bb_network_not_available = 0x7f080083;
        public static final int bb_pause = 0x7f080084;
        public static final int bb_please_turn_on_wifi = 0x7f080085;
        public static final int bb_please_wait = 0x7f080086;
        public static final int bb_rate_us = 0x7f080087;
        public static final int bb_ready_to_download = 0x7f080088;
        public static final int bb_resume = 0x7f080089;
        public static final int bb_try_product = 0x7f08008a;
        public static final int bbad_loading = 0x7f08008b;
        public static final int bbad_loading_error = 0x7f08008c;
        public static final int bbad_video_will_start_in = 0x7f08008d;
        public static final int cancel = 0x7f08008e;
        public static final int intro = 0x7f08008f;
        public static final int isdownload = 0x7f080090;
        public static final int isupdate = 0x7f080091;
        public static final int no = 0x7f080092;
        public static final int noImage = 0x7f080093;
        public static final int nohint = 0x7f080094;
        public static final int shareText_1 = 0x7f080096;
        public static final int shareText_2 = 0x7f080097;
        public static final int txt_popName = 0x7f080098;
        public static final int txt_sms = 0x7f080099;
        public static final int txt_title = 0x7f08009a;
        public static final int umeng_example_fb_home_btn_simple = 0x7f08009b;
        public static final int umeng_example_home_btn_ad = 0x7f08009c;
        public static final int umeng_example_home_btn_analytics = 0x7f08009d;
        public static final int umeng_example_home_btn_fb = 0x7f08009e;
        public static final int umeng_example_home_btn_tools = 0x7f08009f;
        public static final int umeng_example_home_btn_update = 0x7f0800a0;
        public static final int umeng_example_home_btn_xp = 0x7f0800a1;
        public static final int umeng_example_home_btn_xp_ufp = 0x7f0800a2;
        public static final int umeng_example_home_hint_wait = 0x7f0800a3;
        public static final int umeng_example_xp_home_btn_banner = 0x7f0800a4;
        public static final int umeng_example_xp_home_btn_banner_ufp = 0x7f0800a5;
        public static final int umeng_example_xp_home_btn_container = 0x7f0800a6;
        public static final int umeng_example_xp_home_btn_container_header = 0x7f0800a7;
        public static final int umeng_example_xp_home_btn_custom = 0x7f0800a8;
        public static final int umeng_example_xp_home_btn_handler = 0x7f0800a9;
        public static final int umeng_example_xp_home_btn_handler_ufp = 0x7f0800aa;
        public static final int umeng_example_xp_home_btn_push_header = 0x7f0800ab;
        public static final int umeng_example_xp_home_btn_tab = 0x7f0800ac;
        public static final int umeng_example_xp_home_btn_textlink = 0x7f0800ad;
        public static final int umeng_example_xp_home_btn_wap = 0x7f0800ae;
        public static final int umeng_example_xp_home_btn_wap_ufp = 0x7f0800af;
        public static final int umeng_example_xp_home_handler_icons = 0x7f0800b0;
        public static final int update = 0x7f0800b1;
        public static final int yes = 0x7f0800b2;
        /**
         * These two supply the values the entries above skip: DeleteOrReturn takes the lowest
         * value of the class and quitOrReturn the one just before shareText_1.
         */
        public static final int DeleteOrReturn = 0x7f080070;
        public static final int quitOrReturn = 0x7f080095;
    }
    public static final class Mipmap {
        public static final int app_banner = 0x7f020057;
    }
    /**
     * Every identifier in every class is a plain int, so the compiler will not reject a Color or
     * Layout constant passed where a StringRes value is expected.
     */
    public static final class Style {
        public static final int AppBaseTheme = 0x7f0a000b;
    }
    /**
     * Layout identifiers are listed in ascending value order. Code must use the names exactly as
     * written, including jalnoren_bottom_vodeo_fragment beside jalnoren_top_video_fragment.
     */
    public static final class Layout {
        public static final int jalnoren_bottom_camera_fragment = 0x7f0e0004;
        public static final int jalnoren_bottom_view = 0x7f0e0005;
        public static final int jalnoren_bottom_vodeo_fragment = 0x7f0e0006;
        public static final int jalnoren_bottom_web_fragment = 0x7f0e0007;
        public static final int jalnoren_root_view = 0x7f0e0008;
        public static final int jalnoren_top_camera_fragment = 0x7f0e0009;
        public static final int jalnoren_top_video_fragment = 0x7f0e000a;
        public static final int jalnoren_top_view = 0x7f0e000b;
        public static final int jalnoren_top_web_fragment = 0x7f0e000c;
    }
}
