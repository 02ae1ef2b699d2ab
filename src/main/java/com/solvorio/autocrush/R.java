package com.solvorio.autocrush;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7F010000;
        public static final int adSizes = 0x7F010001;
        public static final int adUnitId = 0x7F010002;
        public static final int buttonSize = 0x7F010006;
        public static final int circleCrop = 0x7F010005;
        public static final int colorScheme = 0x7F010007;
        public static final int imageAspectRatio = 0x7F010004;
        public static final int imageAspectRatioAdjust = 0x7F010003;
        public static final int scopeUris = 0x7F010008;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7F060018;
        public static final int common_google_signin_btn_text_dark_default = 0x7F060000;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7F060001;
        public static final int common_google_signin_btn_text_dark_focused = 0x7F060002;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7F060003;
        public static final int common_google_signin_btn_text_light = 0x7F060019;
        public static final int common_google_signin_btn_text_light_default = 0x7F060004;
        public static final int common_google_signin_btn_text_light_disabled = 0x7F060005;
        public static final int common_google_signin_btn_text_light_focused = 0x7F060006;
        public static final int common_google_signin_btn_text_light_pressed = 0x7F060007;
        public static final int common_google_signin_btn_tint = 0x7F06001A;
        public static final int umeng_socialize_color_group = 0x7F060008;
        public static final int umeng_socialize_comments_bg = 0x7F060009;
        public static final int umeng_socialize_divider = 0x7F06000A;
        public static final int umeng_socialize_edit_bg = 0x7F06000B;
        public static final int umeng_socialize_grid_divider_line = 0x7F06000C;
        public static final int umeng_socialize_list_item_bgcolor = 0x7F06000D;
        public static final int umeng_socialize_list_item_textcolor = 0x7F06000E;
        public static final int umeng_socialize_shareactivity = 0x7F06000F;
        public static final int umeng_socialize_shareactivitydefault = 0x7F060010;
        public static final int umeng_socialize_text_friends_list = 0x7F060011;
        public static final int umeng_socialize_text_share_content = 0x7F060012;
        public static final int umeng_socialize_text_time = 0x7F060013;
        public static final int umeng_socialize_text_title = 0x7F060014;
        public static final int umeng_socialize_text_ucenter = 0x7F060015;
        public static final int umeng_socialize_ucenter_bg = 0x7F060016;
        public static final int umeng_socialize_web_bg = 0x7F060017;
    }
    public static final class dimen {
        public static final int alphabet_size = 0x7F070000;
        public static final int umeng_socialize_pad_window_height = 0x7F070001;
        public static final int umeng_socialize_pad_window_width = 0x7F070002;
    }
    public static final class drawable {
        public static final int com_facebook_close = 0x7F020000;
        public static final int common_full_open_on_phone = 0x7F020001;
        public static final int common_google_signin_btn_icon_dark = 0x7F020002;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7F020003;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7F020004;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7F020005;
        public static final int common_google_signin_btn_icon_disabled = 0x7F020006;
        public static final int common_google_signin_btn_icon_light = 0x7F020007;
        public static final int common_google_signin_btn_icon_light_focused = 0x7F020008;
        public static final int common_google_signin_btn_icon_light_normal = 0x7F020009;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7F02000A;
        public static final int common_google_signin_btn_text_dark = 0x7F02000B;
        public static final int common_google_signin_btn_text_dark_focused = 0x7F02000C;
        public static final int common_google_signin_btn_text_dark_normal = 0x7F02000D;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7F02000E;
        public static final int common_google_signin_btn_text_disabled = 0x7F02000F;
        public static final int common_google_signin_btn_text_light = 0x7F020010;
        public static final int common_google_signin_btn_text_light_focused = 0x7F020011;
        public static final int common_google_signin_btn_text_light_normal = 0x7F020012;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7F020013;
        public static final int googleg_disabled_color_18 = 0x7F020014;
        public static final int googleg_standard_color_18 = 0x7F020015;
        public static final int retry_btn_default = 0x7F020016;
        public static final int retry_btn_press = 0x7F020017;
        public static final int retry_btn_selector = 0x7F020018;
        public static final int splash = 0x7F020019;
        public static final int umeng_socialize_back_icon = 0x7F02001A;
        public static final int umeng_socialize_btn_bg = 0x7F02001B;
        public static final int umeng_socialize_copy = 0x7F02001C;
        public static final int umeng_socialize_copyurl = 0x7F02001D;
        public static final int umeng_socialize_delete = 0x7F02001E;
        public static final int umeng_socialize_edit_bg = 0x7F02001F;
        public static final int umeng_socialize_facebook = 0x7F020020;
        public static final int umeng_socialize_fav = 0x7F020021;
        public static final int umeng_socialize_fbmessage = 0x7F020022;
        public static final int umeng_socialize_menu_default = 0x7F020023;
        public static final int umeng_socialize_more = 0x7F020024;
        public static final int umeng_socialize_share_music = 0x7F020025;
        public static final int umeng_socialize_share_video = 0x7F020026;
        public static final int umeng_socialize_share_web = 0x7F020027;
        public static final int umeng_socialize_sina = 0x7F020028;
        public static final int umeng_socialize_wechat = 0x7F020029;
        public static final int umeng_socialize_wxcircle = 0x7F02002A;
        public static final int weibosdk_common_shadow_top = 0x7F02002B;
        public static final int weibosdk_empty_failed = 0x7F02002C;
    }
    public static final class id {
        public static final int adjust_height = 0x7F0A0000;
        public static final int adjust_width = 0x7F0A0001;
        public static final int auto = 0x7F0A0006;
        public static final int btns = 0x7F0A001F;
        public static final int cancel = 0x7F0A0023;
        public static final int cancel_btn = 0x7F0A0022;
        public static final int com_facebook_fragment_container = 0x7F0A0009;
        public static final int com_facebook_login_activity_progress_bar = 0x7F0A000A;
        public static final int content_txt = 0x7F0A0025;
        public static final int dark = 0x7F0A0007;
        public static final int icon = 0x7F0A001E;
        public static final int icon_only = 0x7F0A0003;
        public static final int light = 0x7F0A0008;
        public static final int none = 0x7F0A0002;
        public static final int pause = 0x7F0A0021;
        public static final int pause_btn = 0x7F0A0020;
        public static final int progress_bar_parent = 0x7F0A0014;
        public static final int root = 0x7F0A0015;
        public static final int socialize_image_view = 0x7F0A000B;
        public static final int socialize_text_view = 0x7F0A000C;
        public static final int standard = 0x7F0A0004;
        public static final int title = 0x7F0A0024;
        public static final int umeng_back = 0x7F0A000F;
        public static final int umeng_del = 0x7F0A001D;
        public static final int umeng_image_edge = 0x7F0A001A;
        public static final int umeng_share_btn = 0x7F0A0010;
        public static final int umeng_share_icon = 0x7F0A001B;
        public static final int umeng_socialize_follow = 0x7F0A0011;
        public static final int umeng_socialize_follow_check = 0x7F0A0012;
        public static final int umeng_socialize_share_bottom_area = 0x7F0A0019;
        public static final int umeng_socialize_share_edittext = 0x7F0A0017;
        public static final int umeng_socialize_share_titlebar = 0x7F0A0016;
        public static final int umeng_socialize_share_word_num = 0x7F0A0018;
        public static final int umeng_socialize_titlebar = 0x7F0A000D;
        public static final int umeng_title = 0x7F0A000E;
        public static final int umeng_web_title = 0x7F0A001C;
        public static final int webView = 0x7F0A0013;
        public static final int wide = 0x7F0A0005;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7F080000;
    }
    public static final class layout {
        public static final int com_facebook_activity_layout = 0x7F040000;
        public static final int com_facebook_login_fragment = 0x7F040001;
        public static final int pay_result = 0x7F040002;
        public static final int socialize_share_menu_item = 0x7F040003;
        public static final int umeng_socialize_oauth_dialog = 0x7F040004;
        public static final int umeng_socialize_share = 0x7F040005;
        public static final int upgrade_notification_content = 0x7F040006;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7F030000;
        public static final int ic_notification = 0x7F030001;
        public static final int ic_notification_small = 0x7F030002;
    }
    public static final class string {
        public static final int app_name = 0x7F050017;
        public static final int begin_download = 0x7F050018;
        public static final int begin_download_upgrade = 0x7F050019;
        public static final int cancel = 0x7F05001A;
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7F050024;
        public static final int com_facebook_image_download_unknown_error = 0x7F050025;
        public static final int com_facebook_internet_permission_error_message = 0x7F050026;
        public static final int com_facebook_internet_permission_error_title = 0x7F050027;
        public static final int com_facebook_like_button_liked = 0x7F050028;
        public static final int com_facebook_like_button_not_liked = 0x7F050029;
        public static final int com_facebook_loading = 0x7F05002A;
        public static final int com_facebook_loginview_cancel_action = 0x7F05002B;
        public static final int com_facebook_loginview_log_in_button = 0x7F05002C;
        public static final int com_facebook_loginview_log_in_button_long = 0x7F05002D;
        public static final int com_facebook_loginview_log_out_action = 0x7F05002E;
        public static final int com_facebook_loginview_log_out_button = 0x7F05002F;
        public static final int com_facebook_loginview_logged_in_as = 0x7F050030;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7F050031;
        public static final int com_facebook_requesterror_password_changed = 0x7F050032;
        public static final int com_facebook_requesterror_permissions = 0x7F050033;
        public static final int com_facebook_requesterror_reconnect = 0x7F050034;
        public static final int com_facebook_send_button_text = 0x7F050035;
        public static final int com_facebook_share_button_text = 0x7F050036;
        public static final int com_facebook_tooltip_default = 0x7F050037;
        public static final int common_google_play_services_enable_button = 0x7F050000;
        public static final int common_google_play_services_enable_text = 0x7F050001;
        public static final int common_google_play_services_enable_title = 0x7F050002;
        public static final int common_google_play_services_install_button = 0x7F050003;
        public static final int common_google_play_services_install_text = 0x7F050004;
        public static final int common_google_play_services_install_title = 0x7F050005;
        public static final int common_google_play_services_notification_ticker = 0x7F050006;
        public static final int common_google_play_services_unknown_issue = 0x7F050007;
        public static final int common_google_play_services_unsupported_text = 0x7F050008;
        public static final int common_google_play_services_update_button = 0x7F050009;
        public static final int common_google_play_services_update_text = 0x7F05000A;
        public static final int common_google_play_services_update_title = 0x7F05000B;
        public static final int common_google_play_services_updating_text = 0x7F05000C;
        public static final int common_google_play_services_wear_update_text = 0x7F05000D;
        public static final int common_open_on_phone = 0x7F05000E;
        public static final int common_signin_button_text = 0x7F05000F;
        public static final int common_signin_button_text_long = 0x7F050010;
        public static final int continue_download = 0x7F05001B;
        public static final int default_web_client_id = 0x7F050038;
        public static final int download_error = 0x7F05001C;
        public static final int download_exist = 0x7F05001D;
        public static final int downloading = 0x7F05001E;
        public static final int facebook_app_id = 0x7F050039;
        public static final int finish_download = 0x7F05001F;
        public static final int firebase_database_url = 0x7F05003A;
        public static final int gcm_defaultSenderId = 0x7F05003B;
        public static final int google_api_key = 0x7F05003C;
        public static final int google_app_id = 0x7F05003D;
        public static final int google_crash_reporting_api_key = 0x7F05003E;
        public static final int google_storage_bucket = 0x7F05003F;
        public static final int messenger_send_button_text = 0x7F050040;
        public static final int no_sd_card = 0x7F050020;
        public static final int pause = 0x7F050021;
        public static final int pause_download = 0x7F050022;
        public static final int s1 = 0x7F050011;
        public static final int s2 = 0x7F050012;
        public static final int s3 = 0x7F050013;
        public static final int s4 = 0x7F050014;
        public static final int s5 = 0x7F050015;
        public static final int s6 = 0x7F050016;
        public static final int umeng_example_home_btn_plus = 0x7F050041;
        public static final int umeng_socialize_cancel_btn_str = 0x7F050042;
        public static final int umeng_socialize_content_hint = 0x7F050043;
        public static final int umeng_socialize_female = 0x7F050044;
        public static final int umeng_socialize_mail = 0x7F050045;
        public static final int umeng_socialize_male = 0x7F050046;
        public static final int umeng_socialize_send_btn_str = 0x7F050047;
        public static final int umeng_socialize_share = 0x7F050048;
        public static final int umeng_socialize_sharetodouban = 0x7F050049;
        public static final int umeng_socialize_sharetolinkin = 0x7F05004A;
        public static final int umeng_socialize_sharetorenren = 0x7F05004B;
        public static final int umeng_socialize_sharetosina = 0x7F05004C;
        public static final int umeng_socialize_sharetotencent = 0x7F05004D;
        public static final int umeng_socialize_sharetotwitter = 0x7F05004E;
        public static final int umeng_socialize_sina = 0x7F05004F;
        public static final int umeng_socialize_sms = 0x7F050050;
        public static final int umeng_socialize_text_add_custom_platform = 0x7F050051;
        public static final int umeng_socialize_text_alipay_key = 0x7F050052;
        public static final int umeng_socialize_text_dingding_key = 0x7F050053;
        public static final int umeng_socialize_text_douban_key = 0x7F050054;
        public static final int umeng_socialize_text_dropbox_key = 0x7F050055;
        public static final int umeng_socialize_text_evernote_key = 0x7F050056;
        public static final int umeng_socialize_text_facebook_key = 0x7F050057;
        public static final int umeng_socialize_text_facebookmessager_key = 0x7F050058;
        public static final int umeng_socialize_text_flickr_key = 0x7F050059;
        public static final int umeng_socialize_text_foursquare_key = 0x7F05005A;
        public static final int umeng_socialize_text_googleplus_key = 0x7F05005B;
        public static final int umeng_socialize_text_instagram_key = 0x7F05005C;
        public static final int umeng_socialize_text_kakao_key = 0x7F05005D;
        public static final int umeng_socialize_text_laiwangdynamic_key = 0x7F05005E;
        public static final int umeng_socialize_text_line_key = 0x7F05005F;
        public static final int umeng_socialize_text_linkedin_key = 0x7F050060;
        public static final int umeng_socialize_text_more_key = 0x7F050061;
        public static final int umeng_socialize_text_pinterest_key = 0x7F050062;
        public static final int umeng_socialize_text_pocket_key = 0x7F050063;
        public static final int umeng_socialize_text_qq_key = 0x7F050064;
        public static final int umeng_socialize_text_qq_zone_key = 0x7F050065;
        public static final int umeng_socialize_text_renren_key = 0x7F050066;
        public static final int umeng_socialize_text_sina_key = 0x7F050067;
        public static final int umeng_socialize_text_tencent_key = 0x7F050068;
        public static final int umeng_socialize_text_tumblr_key = 0x7F050069;
        public static final int umeng_socialize_text_twitter_key = 0x7F05006A;
        public static final int umeng_socialize_text_vkontakte_key = 0x7F05006B;
        public static final int umeng_socialize_text_waitting_share = 0x7F05006C;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7F05006D;
        public static final int umeng_socialize_text_weixin_fav_key = 0x7F05006E;
        public static final int umeng_socialize_text_weixin_key = 0x7F05006F;
        public static final int umeng_socialize_text_wenxin_fav = 0x7F050070;
        public static final int umeng_socialize_text_whatsapp_key = 0x7F050071;
        public static final int umeng_socialize_text_ydnote_key = 0x7F050072;
        public static final int umeng_socialize_text_yixin_key = 0x7F050073;
        public static final int umeng_socialize_text_yixincircle_key = 0x7F050074;
        public static final int waiting_download = 0x7F050023;
    }
    public static final class style {
        public static final int ACPLDialog = 0x7F090000;
        public static final int NotificationText = 0x7F090001;
        public static final int NotificationTitle = 0x7F090002;
        public static final int Theme_IAPTheme = 0x7F090003;
        public static final int Theme_UMDefault = 0x7F090004;
        public static final int Theme_UMDialog = 0x7F090005;
        public static final int umeng_socialize_action_bar_item_im = 0x7F090006;
        public static final int umeng_socialize_action_bar_item_tv = 0x7F090007;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7F090008;
        public static final int umeng_socialize_divider = 0x7F090009;
        public static final int umeng_socialize_edit_padding = 0x7F09000A;
        public static final int umeng_socialize_list_item = 0x7F09000B;
        public static final int umeng_socialize_popup_dialog = 0x7F09000C;
    }
    public static final class styleable {
        public static final int AdsAttrs_adSize = 0x00000000;
        public static final int AdsAttrs_adSizes = 0x00000001;
        public static final int AdsAttrs_adUnitId = 0x00000002;
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int LoadingImageView_circleCrop = 0x00000002;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000000;
        public static final int[] LoadingImageView = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int SignInButton_buttonSize = 0x00000000;
        public static final int SignInButton_colorScheme = 0x00000001;
        public static final int SignInButton_scopeUris = 0x00000002;
        public static final int[] SignInButton = {
            0x7f010006, 0x7f010007, 0x7f010008
        };
    }
}
