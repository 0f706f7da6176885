package com.dorvario.client;

public final class R {
    private R() {
    }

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

    public static final class id {
        public static int download_file_name = 2131361976;
        public static int download_progress = 2131361977;
        public static int progress_bar = 2131362269;
        public static int progress_cancel = 2131362270;
        public static int progress_message = 2131362273;
        public static int progress_recycler = 2131362274;

        private id() {
        }
    }

    public static final class layout {
        public static int fragment_progress = 2131558471;
        public static int listitem_download_progress = 2131558476;
        public static int listitem_progress = 2131558477;

        private layout() {
        }
    }
}
