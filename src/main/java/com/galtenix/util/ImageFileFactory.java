/*
 * Names a new .jpg file after the current time to the millisecond, in the app's external pictures
 * directory or, when that is unavailable, in internal file storage. The directory is created if
 * needed, but the file itself is not.
 */
package com.galtenix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileFactory {

    /**
     * 以时间命名的新照片文件（尚未创建）
     */
    public static File create(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
    }
}
