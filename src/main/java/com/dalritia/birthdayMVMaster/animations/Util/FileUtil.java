package com.dalritia.birthdayMVMaster.animations.Util;

import android.content.Context;

import com.dalritia.Constants;

import java.io.File;

/**
 * The folders of the photo video: the output folder of the saved videos and the frame-dump
 * folder beside the thumbnails.
 */
public class FileUtil {

    public static void createVideoFolders(Context context) {
        Constants.birthday_creation.mkdirs();
        getImageInput(context);
    }

    public static String getImageInput(Context context) {
        File folder = new File(context.getFilesDir(), "BirthdayVideoMaker/.ImageInput");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
