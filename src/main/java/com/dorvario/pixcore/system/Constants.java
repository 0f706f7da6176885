package com.dorvario.pixcore.system;

public class Constants extends com.dorvario.core.system.Constants {

    /**
     * Pixel bounds kept as float to match the float size parameters of UtilDrawable.
     */
    public static final float MINIMAGEHEIGHT = 1024;
    public static final float MINIMAGEWIDTH = 1024;
    public static final float MAXIMAGEHEIGHT = 2048;
    public static final float MAXIMAGEWIDTH = 2048;

    //Camera photo quality setting
    public static final int JPEG_QUALITY = 95;

    // Watermark scale factor in % relative to the picture width
    public static final int SCALE_WATERMARK_FACTOR = 12;

}
