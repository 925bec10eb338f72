package com.fh.library;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fade_in;
        public static int fade_out;

        static {
            fade_in = 2130772026;
            fade_out = 2130772027;
        }

        private anim() {
        }
    }

    public static final class attr {
        public static int autoPlay = 2130903102;
        public static int autoPlayTime = 2130903103;
        public static int changeDuration = 2130903179;
        public static int handLoop = 2130903454;
        public static int holderHeight = 2130903469;
        public static int holderWidth = 2130903470;
        public static int tt_use_type = 2130904006;
        public static int vpMargin = 2130904017;


        private attr() {
        }
    }

    public static final class color {
        public static int app_theme_color = 2131034141;
        public static int black = 2131034146;
        public static int white = 2131034402;

        private color() {
        }
    }

    public static final class drawable {
        public static int default_image = 2131165279;
        public static int tt_dialog_bg = 2131165374;
        public static int tt_nav_btn_back = 2131165401;
        public static int tt_syn_dialog_bg = 2131165470;
        public static int tt_web_progressbar = 2131165482;

        private drawable() {
        }
    }

    public static final class id {
        public static int active_ad_container = 2131230786;
        public static int advert_container = 2131230790;
        public static int btn_left = 2131230820;
        public static int btn_right = 2131230821;
        public static int dialog_content = 2131230870;
        public static int dialog_title = 2131230871;
        public static int feed_list_ad_fl = 2131230899;
        public static int it_webview = 2131230935;
        public static int iv = 2131230938;
        public static int iv_back = 2131230940;
        public static int lv_dislike_custom = 2131230959;
        public static int progress_bar = 2131231050;
        public static int rl_toolbar = 2131231063;
        public static int status_bar = 2131231121;
        public static int tt_dislike_custom = 2131231193;
        public static int tv_personalize_prompt = 2131231217;
        public static int tv_progress = 2131231218;
        public static int tv_title = 2131231219;
        public static int tv_version = 2131231220;
        public static int use_height = 2131231226;
        public static int use_padding_top = 2131231227;

        private id() {
        }
    }

    public static final class layout {
        public static int tt_active_ad_container = 2131427463;
        public static int tt_activity_active_ad_container = 2131427464;


        public static int tt_dialog_notify = 2131427467;
        public static int tt_dialog_progress_bar = 2131427468;
        public static int tt_dialog_update = 2131427469;
        public static int tt_dislike_custom = 2131427470;
        public static int tt_dislike_custom_1 = 2131427471;
        public static int tt_feed_list_ad_item_view = 2131427472;


        public static int tt_layout_syn_dialog = 2131427474;
        public static int tt_status_bar_layout = 2131427475;


        public static int tt_web_activity_h5 = 2131427476;
        public static int tt_web_activity_online = 2131427477;
        public static int tt_web_fragment_h5 = 2131427478;
        public static int tt_web_tabview_h5 = 2131427479;


        public static int tt_xbanner_item = 2131427480;
        public static int tt_xbanner_item_advert = 2131427481;
        public static int tt_xbanner_item_image = 2131427482;

        private layout() {
        }
    }

    public static final class string {
        public static int app_lib;
        public static int tt_hello;

        static {
            app_lib = 2131689500;
            tt_hello = 2131689690;
        }

        private string() {
        }
    }

    public static final class style {
        public static int tt_ActTheme = 2131755788;
        public static int tt_DialogsStyle = 2131755789;
        public static int tt_FuncDialogStyle = 2131755790;
        public static int tt_H5Theme = 2131755791;


        public static int tt_fadeAnimation = 2131755804;
        private style() {
        }
    }

    public static final class styleable {
        public static int FhBanner_autoPlay = 0;
        public static int FhBanner_autoPlayTime = 1;
        public static int FhBanner_changeDuration = 2;
        public static int FhBanner_handLoop = 3;
        public static int FhBanner_holderHeight = 4;
        public static int FhBanner_holderWidth = 5;
        public static int FhBanner_vpMargin = 6;
        public static int tt_StatusBarHolderView_tt_use_type = 0;
        public static int[] FhBanner = new int[]{R.attr.autoPlay, R.attr.autoPlayTime, R.attr.changeDuration,
                R.attr.handLoop, R.attr.holderHeight, R.attr.holderWidth, R.attr.vpMargin};
        public static int[] tt_StatusBarHolderView = new int[]{R.attr.tt_use_type};


        private styleable() {
        }
    }

    public static final class xml {
        public static int tt_download_paths = 2131886088;
        public static int tt_file_paths = 2131886089;


        private xml() {
        }
    }
}
