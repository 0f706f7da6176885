package com.dorvario.webview;

public final class R {
  private R() {}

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

    private color() {}
  }

  public static final class id {
    public static int fullscreenParentView = 2131362082;

    public static int fullscreenWebView = 2131362083;

    public static int relativeLayout = 2131362280;

    public static int videoScrollView = 2131362435;

    public static int webDialogButtons = 2131362444;

    public static int webDialogCancel = 2131362445;

    public static int webDialogOk = 2131362446;

    public static int webView = 2131362447;

    private id() {}
  }

  public static final class layout {
    public static int fragment_fullscreen_webview = 2131558470;

    public static int fragment_webview = 2131558472;

    private layout() {}
  }

  public static final class style {
    public static int DialogFullscreen = 2132017444;

    private style() {}
  }
}
