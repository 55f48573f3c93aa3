package com.loanhome.antsuyong;

/**
 * Drawable ids looked up by name (HomeFragment reads them by reflection).
 */
public final class DrawableRes {

    public static final class Drawable {
        public static int vest_banner_welcome = R.drawable.vest_banner_welcome;
        public static int vest_banner_welcome2 = R.drawable.vest_banner_welcome2;
    }
}
