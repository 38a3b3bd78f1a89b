/*
 * Writes a bitmap as a JPEG at quality 90 to the given path, creating any missing parent folders
 * first. An IOException is only logged, so the caller gets no sign that the write failed.
 */
package com.dalritia.birthdayMVMaster.animations.Util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a JPEG file.
 */
public class BitmapUtil {

    public static void saveBitmapToLocal(String path, Bitmap bitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
