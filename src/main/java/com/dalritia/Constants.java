package com.dalritia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers and state shared by the screens: the output folder, video names, blur and hue filters,
 * file deletion, the network check and the loading dialog.
 */
public class Constants {
    /** Where the recorded videos go: the public Movies folder, as the slideshow and status exports use. */
    public static File birthday_creation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "BirthdayVideoMaker");
    public static int pager_postion = 0;
    public static boolean activity_running;
    public static int i;
    public static Object repeat;

    public static String getVideoName() {
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /** A new, strongly blurred copy (a quarter of the size, three box-blur passes); the callers scale it up. */
    public static Bitmap fastblur(Bitmap sentBitmap, Context context) {
        int w = Math.max(1, sentBitmap.getWidth() / 4), h = Math.max(1, sentBitmap.getHeight() / 4);
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            pix = boxBlur(pix, w, h, 8, true);
            pix = boxBlur(pix, w, h, 8, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int[] boxBlur(int[] in, int w, int h, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int k = 0; k < len; k++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int d = Math.max(0, k - radius); d <= Math.min(len - 1, k + radius); d++) {
                    int p = in[horizontal ? line * w + d : d * w + line];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
                }
                out[horizontal ? line * w + k : k * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    /** Rotates the hue of cm by value degrees (periodic), keeping luminance. */
    public static void adjustHue(ColorMatrix cm, float value) {
        float angle = (float) (value / 180f * Math.PI);
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        float lumR = 0.213f, lumG = 0.715f, lumB = 0.072f;
        float[] mat = new float[]{
                lumR + cos * (1 - lumR) + sin * (-lumR), lumG + cos * (-lumG) + sin * (-lumG), lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                lumR + cos * (-lumR) + sin * (0.143f), lumG + cos * (1 - lumG) + sin * (0.140f), lumB + cos * (-lumB) + sin * (-0.283f), 0, 0,
                lumR + cos * (-lumR) + sin * (-(1 - lumR)), lumG + cos * (-lumG) + sin * (lumG), lumB + cos * (1 - lumB) + sin * (lumB), 0, 0,
                0, 0, 0, 1, 0};
        cm.postConcat(new ColorMatrix(mat));
    }

    /** A same-size copy of source with its hue turned by value degrees. */
    public static Bitmap applycolor(Bitmap source, int value) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        adjustHue(cm, value);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** Deletes a file; a folder is emptied (its contents deleted, recursively) and kept. */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A loading dialog with the message, not yet shown. */
    public static Dialog getDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
