package com.dalritia.unified;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's ads consent, read from preferences; false until a consent flow stores it. */
public class ConsentPreference {
    private static ConsentPreference instance;
    private final SharedPreferences preferences;

    private ConsentPreference(Context context) {
        preferences = context.getSharedPreferences("consent_preference", Context.MODE_PRIVATE);
    }

    public static ConsentPreference getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentPreference(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isConsentGiven() {
        return preferences.getBoolean("consent_given", false);
    }
}
