/*
 * Holds app-wide state for the slideshow editor, partly in static fields (video size, selected
 * images, theme, flags) and partly on the single application instance (frame, music, seconds per
 * image, edit and audio flags). The platform calls onCreate, which stores the instance for
 * getInstance and creates the consent and ad helpers. Until onCreate has run, getInstance
 * constructs a plain object instead. Because selectedImages is static, every instance reads and
 * writes the same list through addSelectedImage, getSelectedImages and removeAllSelectedImages.
 */
package com.dalritia;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.multidex.MultiDexApplication;

import com.dalritia.slideshow.activity.BirthdaySlideShowPreview;
import com.dalritia.slideshow.video_maker.data.ImageData;
import com.dalritia.slideshow.video_maker.data.MusicData;
import com.dalritia.unified.ConsentPreference;
import com.dalritia.unified.GalaxyAdsUtils;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {
    public static int VIDEO_HEIGHT = 600, VIDEO_WIDTH = 600;
    public static Bitmap Background;
    public static boolean GO_HOME = false;    // Public Static Properties
    public static boolean isFromHome = false;
    public static Bitmap frame_sticker_pic;
    public static int progress;
    /**
     * Raw-typed and static; getSelectedImages hands this same list out as ArrayList<ImageData>, so
     * entries are expected to be ImageData, as addSelectedImage adds.
     */
    public static ArrayList selectedImages = new ArrayList();
    public static THEME_EFFECTS selectedTheme = THEME_EFFECTS.Whole3D_BT;
    public static boolean video_created;
    public static int background = 0;
    public static ArrayList<String> images1 = new ArrayList<>();
    public static boolean isBreak;
    private static MyApplication instance;
    public int frame = -1;
    public boolean isEditModeEnable = false;
    public boolean isFromSdCardAudio = false;
    public ConsentPreference consentPreference;
    public ArrayList videoImages = new ArrayList();
    private GalaxyAdsUtils galaxyAdsUtils;
    private MusicData musicData;
    /**
     * Seconds value read and written through getSecond and setSecond; starts at 4.
     */
    private float second = 4;

    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * The list and the image's own counter move together: adding the same ImageData twice puts it
     * in the list twice and raises imageCount by 2.
     */
    public void addSelectedImage(ImageData imageData) {
        selectedImages.add(imageData);
        imageData.imageCount++;
    }

    /**
     * Duration is measured from the file itself, the title is fixed to "temp", and the result is
     * stored on the singleton through setMusicData, which also clears isFromSdCardAudio.
     */
    public void createMusicData(String path) {
        MusicData musicData = new MusicData();
        musicData.track_data = path;
        musicData.track_duration = BirthdaySlideShowPreview.getDurationOfSound(getApplicationContext(), new File(path));
        musicData.track_Title = "temp";
        MyApplication.getInstance().setMusicData(musicData);
    }
    /**
     * consentPreference is only assigned in onCreate, so this relies on onCreate having run on
     * this instance.
     */
    public boolean getConsentStatus(){
        return consentPreference.isConsentGiven();
    }

    public int getFrame() {
        return frame;
    }

    public GalaxyAdsUtils getGalaxyAdsUtils() {
        return galaxyAdsUtils;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public float getSecond() {
        return second;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any instance getInstance built earlier, so later getInstance calls return the
        // platform-created application.
        instance = this;
        consentPreference = ConsentPreference.getInstance(this);
        galaxyAdsUtils = new GalaxyAdsUtils(this);
    }

    public void removeAllSelectedImages() {
        if (selectedImages.size() > 0) {
            selectedImages.clear();
        }
    }

    public void setCurrentTheme(String theme) {
        // Stored in the private "theme" preferences file under "current_theme"; apply() writes to
        // disk asynchronously.
        SharedPreferences.Editor edit = getSharedPreferences("theme", MODE_PRIVATE).edit();
        edit.putString("current_theme", theme);
        edit.apply();
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setMusicData(MusicData musicData) {
        // Every call resets isFromSdCardAudio, so a caller that marks SD-card audio must set the
        // flag after this call.
        isFromSdCardAudio = false;
        this.musicData = musicData;
    }

    public void setSecond(float second) {
        this.second = second;
    }
}
