/*
 * Builds a fresh list of Ringtone objects, one per file name found in the assets folder
 * "ringtones".
 */
package com.dalritia.Audio;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the songs bundled under assets/ringtones, sorted by file name.
 */
public class RingtoneHelper {

    public static ArrayList<Ringtone> getAllRingtones(Context context) {
        ArrayList<Ringtone> ringtones = new ArrayList<>();
        try {
            String[] names = context.getAssets().list("ringtones");
            // Sorting is by string order, so uppercase names come before lowercase ones.
            Arrays.sort(names);
            for (String name : names) {
                ringtones.add(new Ringtone(name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ringtones;
    }
}
