package com.dorvario.tabgame;

public final class R {

    public static final class bool {
        public static int easyEventHideMain = 2131034114;
        public static int easyEventHideScan = 2131034115;
        public static int forceEasyEvent = 2131034116;
        public static int forceEventListInEasyEvent = 2131034117;
        public static int hideAnonymousLogin = 2131034118;
        public static int hideRegister = 2131034119;
        public static int hide_event_time_in_info = 2131034120;
        public static int replace_highscore_by_tutorial = 2131034124;
        public static int restrict_statistic_if_not_in_high_score = 2131034125;
        public static int showChatMenu = 2131034126;
        public static int showContextARButton = 2131034127;
        public static int showContextPWButton = 2131034128;
        public static int showContextQRButton = 2131034129;
        public static int showEmergencyMenu = 2131034130;
        public static int showEventsMenu = 2131034131;
        public static int showImprintMenu = 2131034132;
        public static int showLanguageMenu = 2131034133;
        public static int showOpCallMenu = 2131034134;
        public static int showPackAndGoMenu = 2131034135;
        public static int showPhotoMenu = 2131034136;
        public static int showProfileMenu = 2131034137;
        public static int target_allow_map_link = 2131034138;
        public static int taskDetailHideNavigationArrow = 2131034139;
        public static int useCompressedMainMenu = 2131034140;
        public static int useMemberNumber = 2131034141;
        public static int usePixLibGallery = 2131034142;
        public static int useTestServer = 2131034143;
        public static int use_czech = 2131034144;
        public static int use_danish = 2131034145;
        public static int use_dutch = 2131034146;
        public static int use_english = 2131034147;
        public static int use_finnish = 2131034148;
        public static int use_french = 2131034149;
        public static int use_german = 2131034150;
        public static int use_hebrew = 2131034151;
        public static int use_hungarian = 2131034152;
        public static int use_italian = 2131034153;
        public static int use_language = 2131034154;
        public static int use_spanish = 2131034155;
        public static int use_swedish = 2131034156;

        private bool() {
        }
    }

    public static final class color {
        public static int ColorBackgroundDefault = 2131099648;
        public static int ColorBlack = 2131099649;
        public static int ColorBtnPrimaryDefault = 2131099650;
        public static int ColorBtnSecondaryDefault = 2131099651;
        public static int ColorBtnTextDefault = 2131099652;
        public static int ColorCompassBackgroundDefault = 2131099653;
        public static int ColorCompassIconDefault = 2131099654;
        public static int ColorDemoStamp = 2131099655;
        public static int ColorDorvarioBlue = 2131099656;
        public static int ColorDorvarioGray = 2131099657;
        public static int ColorDorvarioGreen = 2131099658;
        public static int ColorDorvarioRed = 2131099659;
        public static int ColorFirstYellow = 2131099660;
        public static int ColorFooterIconDefault = 2131099661;
        public static int ColorFooterIconSelectedDefault = 2131099662;
        public static int ColorHeaderContentDefault = 2131099663;
        public static int ColorHeaderDefault = 2131099664;
        public static int ColorHeaderFooterDefault = 2131099665;
        public static int ColorImageBackgroundFullscreenDefault = 2131099666;
        public static int ColorLightGray = 2131099667;
        public static int ColorLinkColor = 2131099668;
        public static int ColorLinkTextDefault = 2131099669;
        public static int ColorMapControlBackgroundDefault = 2131099670;
        public static int ColorMapControlIconDefault = 2131099671;
        public static int ColorMapDisabledColorDefault = 2131099672;
        public static int ColorSecondGrey = 2131099673;
        public static int ColorSubtitleDefault = 2131099674;
        public static int ColorTextDefault = 2131099675;
        public static int ColorThirdBrown = 2131099676;
        public static int ColorWhite = 2131099677;
        public static int ColorYellow = 2131099678;
        public static int black = 2131099712;
        public static int blue = 2131099713;
        public static int darkgrey = 2131099740;
        public static int dorvario_blue = 2131099785;
        public static int dorvario_dark_blue = 2131099786;
        public static int dorvario_demo_brand = 2131099787;
        public static int dorvario_green = 2131099788;
        public static int dorvario_grey = 2131099789;
        public static int dorvario_light_grey = 2131099790;
        public static int dorvario_light_grey_transparent = 2131099791;
        public static int dorvario_red = 2131099792;
        public static int dorvario_yellow = 2131099793;
        public static int green = 2131099804;
        public static int grey = 2131099805;
        public static int ic_launcher_background = 2131099808;
        public static int orange = 2131100465;
        public static int purple_200 = 2131100475;
        public static int purple_500 = 2131100476;
        public static int purple_700 = 2131100477;
        public static int red = 2131100478;
        public static int teal_200 = 2131100494;
        public static int teal_700 = 2131100495;
        public static int transparent = 2131100499;
        public static int transparent_black = 2131100500;
        public static int transparent_white = 2131100501;
        public static int white = 2131100506;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_home = 2131230863;
        public static int black_pixel = 2131230864;
        public static int coin_fallback1 = 2131230878;
        public static int coin_fallback11 = 2131230879;
        public static int coin_fallback12 = 2131230880;
        public static int coin_fallback13 = 2131230881;
        public static int coin_fallback14 = 2131230882;
        public static int coin_fallback21 = 2131230883;
        public static int coin_fallback22 = 2131230884;
        public static int coin_fallback23 = 2131230885;
        public static int coin_fallback24 = 2131230886;
        public static int coin_fallback31 = 2131230887;
        public static int coin_fallback32 = 2131230888;
        public static int coin_fallback33 = 2131230889;
        public static int coin_fallback34 = 2131230890;
        public static int correct_badge = 2131230910;
        public static int error = 2131230918;
        public static int events = 2131230920;
        public static int gadget_activate_group = 2131231014;
        public static int gadget_broken_display = 2131231015;
        public static int gadget_deactivate_group = 2131231016;
        public static int gadget_display_break = 2131231017;
        public static int gadget_photo_bomb = 2131231018;
        public static int gadget_steal_points = 2131231019;
        public static int gadget_text_bomb = 2131231020;
        public static int gadget_video_bomb = 2131231021;
        public static int guest = 2131231024;
        public static int header_logo = 2131231025;
        public static int ic_ascending_sorting = 2131231027;
        public static int ic_baseline_gps_fixed_24 = 2131231028;
        public static int ic_descending_sorting = 2131231043;
        public static int ic_popup = 2131231076;
        public static int language_flag_czechipad2x = 2131231090;
        public static int language_flag_danishipad2x = 2131231091;
        public static int language_flag_dutchipad2x = 2131231092;
        public static int language_flag_englishipad2x = 2131231093;
        public static int language_flag_frenchipad2x = 2131231094;
        public static int language_flag_germanipad2x = 2131231095;
        public static int language_flag_hungarianipad2x = 2131231096;
        public static int language_flag_italianipad2x = 2131231097;
        public static int language_flag_spanishipad2x = 2131231098;
        public static int menu_ar = 2131231120;
        public static int menu_camera = 2131231121;
        public static int menu_chat = 2131231122;
        public static int menu_custom_page = 2131231123;
        public static int menu_emergency = 2131231124;
        public static int menu_gadgets = 2131231125;
        public static int menu_gallery = 2131231126;
        public static int menu_highscore = 2131231127;
        public static int menu_info = 2131231128;
        public static int menu_map = 2131231129;
        public static int menu_operator = 2131231130;
        public static int menu_password = 2131231131;
        public static int menu_qr = 2131231132;
        public static int menu_statistics = 2131231133;
        public static int menu_tasklist = 2131231134;
        public static int menu_tts = 2131231135;
        public static int password = 2131231189;
        public static int placeholder3 = 2131231190;
        public static int smiley_happy = 2131231210;
        public static int smiley_happy_null = 2131231211;
        public static int smiley_neutral = 2131231212;
        public static int smiley_neutral_null = 2131231213;
        public static int smiley_sad = 2131231214;
        public static int smiley_sad_null = 2131231215;
        public static int splash_bg = 2131231216;
        public static int splash_header = 2131231217;
        public static int splash_logo = 2131231218;
        public static int team = 2131231233;
        public static int team_map_icon = 2131231234;
        public static int thumb_down = 2131231236;
        public static int thumb_neutral = 2131231237;
        public static int thumb_up = 2131231238;
        public static int wrong_badge = 2131231243;

        private drawable() {
        }
    }

    public static final class id {
        public static int map = 2131362146;

        private id() {
        }
    }

    public static final class integer {
        public static int pixlibEventId = 2131427398;
        public static int splashType = 2131427400;

        private integer() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755010;
        public static int ic_launcher_round = 2131755011;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int final_fail = 2131886082;
        public static int message = 2131886569;
        public static int right_answer = 2131886573;
        public static int try_again = 2131886574;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131951662;
        public static int app_webview_text_color = 2131951663;
        public static int currentUserText = 2131951789;
        public static int emptyString = 2131951796;
        public static int header_font_path = 2131952097;
        public static int scheme_dorvario = 2131953019;
        public static int scheme_host = 2131953020;
        public static int scheme_host_target = 2131953021;
        public static int scheme_http = 2131953022;
        public static int scheme_https = 2131953023;
        public static int scheme_path = 2131953024;
        public static int target_agb_link = 2131953126;
        public static int target_app_identifier = 2131953127;
        public static int target_appcenter_id = 2131953128;
        public static int target_support_mail = 2131953129;
        public static int title_activity_esay_event_selection = 2131953184;
        public static int title_activity_settings = 2131953185;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_TabGame_NoActionBar = 2132017820;
        public static int TransparentCompat = 2132017935;

        private style() {
        }
    }

    private R() {
    }
}
