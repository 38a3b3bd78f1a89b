package com.dalritia.birthdayMVMaster.animations.gallery;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/** Typefaces from the assets, loaded once each; null when the font can't be read. */
public class FontCache {
    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontname);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(fontname, typeface);
        }
        return typeface;
    }
}
