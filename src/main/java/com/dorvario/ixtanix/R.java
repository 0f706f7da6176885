package com.dorvario.ixtanix;

public final class R {
  private R() {}

  public static final class dimen {
    public static int qrViewSize = 2131166010;

    private dimen() {}
  }

  public static final class drawable {
    public static int border_green = 2131230865;

    public static int target_corner_1 = 2131231229;

    public static int target_corner_2 = 2131231230;

    public static int target_corner_3 = 2131231231;

    public static int target_corner_4 = 2131231232;

    private drawable() {}
  }

  public static final class id {
    public static int ar_found_border = 2131361880;

    public static int ar_toolbar = 2131361881;

    public static int arview = 2131361886;

    public static int corner_bottomleft = 2131361941;

    public static int corner_bottomright = 2131361942;

    public static int corner_topleft = 2131361943;

    public static int corner_topright = 2131361944;

    public static int progressbar = 2131362275;

    public static int qr_scanner_view = 2131362276;

    public static int root = 2131362287;

    private id() {}
  }

  public static final class layout {
    public static int ar_activity = 2131558437;

    private layout() {}
  }

  public static final class string {
    public static int scheme_dorvario = 2131953019;

    public static int scheme_http = 2131953022;

    public static int scheme_https = 2131953023;

    public static int ixtanix_ar_key = 2131953218;

    private string() {}
  }
}
