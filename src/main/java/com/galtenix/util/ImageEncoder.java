/*
 * Compresses a bitmap to JPEG at quality 80 and returns the bytes as Base64 text on one line,
 * since NO_WRAP leaves out the line breaks.
 */
package com.galtenix.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageEncoder {

    /**
     * 图片转为JPEG的Base64文本
     */
    public static String encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
