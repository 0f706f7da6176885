package com.dorvario.pixcore;

/**
 * Wrapper class of application resources.
 */
public final class R {
    private R() {
    }

    /**
     * Wrapper class of application color resources.
     */
    public static final class color {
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
        public static int red = 2131100478;
        public static int transparent = 2131100499;
        public static int transparent_white = 2131100501;
        public static int white = 2131100506;

        private color() {
        }
    }

    /**
     * Wrapper class of application drawable resources.
     */
    public static final class drawable {
        public static int button_play = 2131230875;
        public static int button_play_hover = 2131230876;
        public static int dorvario_btn_play = 2131230919;
        public static int ic_baseline_refresh_36 = 2131231029;
        public static int ic_play = 2131231073;
        public static int ic_play_hover = 2131231075;
        public static int placeholder_v3 = 2131231191;

        private drawable() {
        }
    }
}
