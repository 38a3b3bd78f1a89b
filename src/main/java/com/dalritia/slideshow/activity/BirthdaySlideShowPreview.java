/*
 * Previews a slideshow of the selected images with music, themes, frame overlays, text and
 * stickers, then records it as an MP4 in the public Movies folder. onCreate resets the shared
 * MyApplication state, copies a bundled ringtone into internal storage as the default track, and
 * starts BackTask to decode every selected image into frameBitmaps. A 100 ms poll waits for
 * goToNextPage before it adds the first DummyView and starts playback. Playback is a chain of
 * LockRunnable ticks on frameHandler, each calling displayImage, while the DummyView callbacks
 * time and time2 move the seek bar. The Done button waits until every image is decoded; done()
 * then prepares the audio and startViews asks the active view to save, and onframecapture reports
 * the percentage and finally the file, which is scanned and passed to openPlayerLater.
 */
package com.dalritia.slideshow.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.dalritia.Audio.Ringtone;
import com.dalritia.Audio.RingtoneHelper;
import com.dalritia.Constants;
import com.dalritia.DummyView;
import com.dalritia.DummyView2;
import com.dalritia.GLMovieRecorder;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.THEME_EFFECTS;
import com.dalritia.TextActivity;
import com.dalritia.adapters.FrameAdapter;
import com.dalritia.adapters.MoviewThemeAdapter;
import com.dalritia.adapters.StickerActivity;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.music.MusicActivity;
import com.dalritia.slideshow.video_maker.data.ImageData;
import com.dalritia.slideshow.video_maker.data.MusicData;
import com.dalritia.slideshow.video_maker.util.ScalingUtilities;
import com.dalritia.unified.GalaxyAdsUtils;
import com.dalritia.videorecord.ScreenRecorder2;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * The activity implements the callback interfaces of the theme and frame adapters, the sticker
 * edit interface, the screen recorder and both dummy views, so all of them call straight back into
 * this instance.
 */
public class BirthdaySlideShowPreview extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, BubbleSeekBar.OnProgressChangedListener, MoviewThemeAdapter.ThemeClick,
        Interfaceclass, ScreenRecorder2.VideoPlay, FrameAdapter.FrameClicked, DummyView.TIME, DummyView2.TIME {
    /**
     * Static, so it outlives the activity; BackTask sets it to the first composed bitmap, and the
     * shown code only writes it.
     */
    public static Bitmap DummyBitmap;
    /**
     * Position 0 is frame_none, but setFrame handles position 0 by clearing the overlay, so this
     * first entry is only reached through the adapter.
     */
    public int[] frameResIds = {R.drawable.frame_none, R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4,
            R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10};
    /**
     * Grows on the UI thread by one composed bitmap per decoded image; its size is compared with
     * the selected image count to detect that decoding is complete, and the same list instance is
     * handed to each DummyView and DummyView2.
     */
    public ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    /**
     * Advanced by displayImage on each tick, reset to 0 by LockRunnable.stop and by the music
     * result, and overwritten with the seek bar progress in onProgressChanged.
     */
    public int frameIndex = 0;
    /**
     * Carries the LockRunnable tick chain; play() and onDestroy remove pending ticks from it.
     */
    public Handler frameHandler = new Handler();
    /**
     * Runs the waitForImages poll started by the Done button; onDestroy and the exit dialog remove
     * it from here.
     */
    public Handler uiHandler = new Handler();
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; while it is set,
     * displayImage leaves the progress alone and onProgressChanged clamps, redraws and seeks.
     */
    public boolean isSeeking = false;
    /**
     * The single tick runnable; its paused flag decides whether each run posts the next tick.
     */
    public LockRunnable lockRunnable = new LockRunnable();
    /**
     * Set by the first onframecapture(File), so later reports of a finished file do not scan or
     * open the player again.
     */
    public boolean video_created;
    public int screenWidth;
    /**
     * Permission checks and dialogs take the activity through this weak reference instead of this.
     */
    public WeakReference<BirthdaySlideShowPreview> activityRef = new WeakReference<>(this);
    public GalaxyAdsUtils galaxyAds = MyApplication.getInstance().getGalaxyAdsUtils();
    public ImageView loaderImage;
    public String music_path;
    public TextView done_main;
    /**
     * Raw list from RingtoneHelper; copyDefaultAudio casts element 1 to Ringtone, so the list must
     * hold at least two entries.
     */
    public ArrayList ringtones;
    /**
     * Registered as a field initialiser, which runs while the activity is constructed and so
     * before it is started, as the activity result API requires.
     */
    public ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new PreviewListenerAdapter(this, 0));
    /**
     * 1 selects DummyView and 2 selects DummyView2; it starts at 1 because go() always creates a
     * DummyView.
     */
    private int maskType = 1;
    private RequestManager glide;
    private ImageView ivFrame;
    private StickerView stickerView;
    private SeekBar seekBar;
    private TextView tvEndTime, tvTime;
    private ImageView ivPreview, ivPlayPause;
    /**
     * Seconds per slide. It starts at 2.0, matching the value onCreate stores in MyApplication and
     * the starting position of the duration slider.
     */
    private float seconds = 2.0f;
    private RecyclerView rvframes_frag;
    private MediaPlayer mPlayer;
    /**
     * Set from BackTask's background thread once enough images are ready, and polled on the main
     * thread by the loop in onCreate, which clears it and calls go().
     */
    private boolean goToNextPage;
    private MyApplication application;
    private ArrayList<ImageData> arrayList;
    private RecyclerView rvThemes_frag;
    private LinearLayout time_seekbar_layout;
    private GLMovieRecorder recorder;
    private DummyView dummyView;
    private DummyView2 dummyView2;
    private RelativeLayout center_layout;
    private RelativeLayout loading_layout;
    private LinearLayout progress_layout;
    private RelativeLayout captureRelativeLayout;
    private TextView text_createvideo, text_percentage;
    /**
     * Kept so the exit dialog can cancel decoding; its loop checks isCancelled before each image.
     */
    private BackTask backTask;
    /**
     * Built by the Done button; kept in a field so onDestroy and the exit dialog can remove it
     * from uiHandler.
     */
    private Runnable waitForImages;
    private LinearLayout flLoader;
    /**
     * video_file is the finished recording from onframecapture; file is the one last handed to
     * VideoPlayActivity.
     */
    private File file, video_file;
    /**
     * Read by passActivity: 2 opens the text editor, 3 the sticker picker and 4 the music picker.
     */
    private int click_type;
    /**
     * Once the Done button sets it, neither displayImage nor LockRunnable.play restarts the music.
     */
    private boolean video_save = false;

    private void copyDefaultAudio() {

        String file_path = getFilesDir().getPath();
        String dir_path = file_path + "/music/";
        File dir = new File(dir_path);
        // mkdirs returns false when the folder already exists, so the printed value is not an
        // error flag.
        boolean remember = dir.mkdirs();
        System.out.println(remember);
        String temp_audio = "temp.mp4";
        File tempfile = new File(dir, temp_audio);
        // Removes the copy from an earlier session before a new one is written.
        if (tempfile.exists())
            Constants.deleteFile(tempfile);
        String filePath = "ringtones/" + ((Ringtone) ringtones.get(1)).getAudioFilename();
        try {

            InputStream in = getAssets().open(filePath);
            FileOutputStream out = new FileOutputStream(tempfile);

            byte[] buff = new byte[1024];
            int read = 0;

            // read returns -1 at end of stream, so the loop stops there; with a 1024-byte buffer a
            // zero-length read cannot occur.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
            in.close();
            out.close();

            // This prepared player is only a fallback source for the length, used when
            // getDurationOfSound reports 0.
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(tempfile.getAbsolutePath());
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepare();
            MusicData musicData = new MusicData();
            musicData.track_data = tempfile.getAbsolutePath();
            // getDurationOfSound returns 0 on any failure. In that case the prepared player's
            // length is used, and if that is 0 as well track_duration keeps its default.
            long duration_audio = getDurationOfSound(this, tempfile);
            if (duration_audio != 0)
                musicData.track_duration = duration_audio;
            else {
                if (mp.getDuration() != 0)
                    musicData.track_duration = mp.getDuration();
            }
            mp.release();

            musicData.track_Title = "temp";
            application.setMusicData(musicData);
        } catch (Exception e) {
            // On any failure here no MusicData is stored, and because onCreate set it to null
            // first, reinitMusic then creates no player and the preview is silent.
            System.out.println(e.getMessage());

        }

    }

    /**
     * Builds names such as video_<year>_<month>_<day>_<hour>_<minute>_<second>.mp4; the resolution
     * is one second, so two exports in the same second get the same name.
     */
    private String getVideoName() {
        String exportPath = "video_";
        // Locale.ENGLISH keeps the three-letter month abbreviation the same on every device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        String currentDTformat = sdf.format(new Date());
        exportPath += currentDTformat;
        exportPath += ".mp4";
        return exportPath;
    }

    /**
     * Rebuilds the player from the current MusicData and restarts the tick chain; reset() calls it
     * after the caches are cleared. Any exception is printed and playback stays as it was.
     */
    public void setTheme() {
        try {
            reinitMusic();
            lockRunnable.play();
        } catch (Exception e) {
            System.out.println("Exp " + e.getMessage());
        }
    }

    /**
     * Starts the decoding task; the reference is kept so the exit dialog can cancel it.
     */
    private void addBitmaps() {
        backTask = new BackTask();
        backTask.execute();

    }

    private void addListener() {
        findViewById(R.id.video_clicker).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Must run before init(), which writes to seekBar, tvTime and tvEndTime found here.
     */
    private void bindView() {
        flLoader = findViewById(R.id.flLoader);
        ImageView loading_img = findViewById(R.id.imageview);
        Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roation);
        loading_img.startAnimation(rotation);

        ivPreview = findViewById(R.id.previewImageView1);
        seekBar = findViewById(R.id.sbPlayTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvTime = findViewById(R.id.tvTime);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        ivFrame = findViewById(R.id.ivFrame);
    }

    /**
     * Returns the longer side divided by the target size, rounded. A 4000 x 3000 image with a
     * 1080-pixel target gives round(4000 / 1080) = round(3.70) = 4; an image narrower than the
     * target gives 0, which the decoder treats like 1, meaning no subsampling.
     */
    private int calculateImageSize(final BitmapFactory.Options options, final int requiredSize) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        return Math.round(((width >= height) ? (float) width : (float) height) / requiredSize);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so the view must already be
     * laid out; a zero width or height makes createBitmap throw.
     */
    private Bitmap capture(final View view) {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Keeps the seek range in milliseconds for n - 1 slide intervals; a single image gives a range
     * of 0.
     */
    private void changeMaxTime() {
        seconds = application.getSecond();
        // A per-slide value of 2.5 with 5 images gives
        // (5 - 1) x 2.5 = 10 s, or 10000 ms of seek range.
        float totalSeconds = (arrayList.size() - 1) * this.seconds;
        long millisecondsTotal = (long) (totalSeconds * 1000L);
        String durationOfTotalTime = getDuration(millisecondsTotal);
        seekBar.setMax((int) millisecondsTotal);
        tvEndTime.setText(durationOfTotalTime);
    }

    /**
     * Writes the bytes of each existing file in files into finalAudio one after another, so n
     * copies of one track give that track repeated n times. It then stores the result as the
     * current music and, on the UI thread, hides the loader and starts recording.
     */
    @SuppressLint("StaticFieldLeak")
    private void createFinalMusicFile(File finalAudio, File... files) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                flLoader.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                FileOutputStream out = null;
                FileInputStream fileInputStream = null;
                try {
                    // Opening the output truncates finalAudio; done() also deletes it before this
                    // task runs.
                    out = new FileOutputStream(finalAudio);
                    fileInputStream = new FileInputStream(finalAudio);
                    for (File file : files) {
                        // Missing inputs are skipped, so the output can be shorter than
                        // files.length copies.
                        if (file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            SequenceInputStream sis = new SequenceInputStream(fileInputStream, fis);
                            byte[] b = new byte[1024];
                            int temp;
                            try {
                                // A read error inside one copy is swallowed, and the bytes written
                                // up to that point stay in the output.
                                while ((temp = fis.read(b)) != -1) {
                                    out.write(b, 0, temp);
                                }
                            } catch (Exception ignored) {

                            } finally {
                                fis.close();
                                sis.close();
                            }

                        }
                    }
                    // Reached only if every open succeeded; on an IOException the earlier
                    // MusicData stays in MyApplication, yet onPostExecute still starts recording.
                    createMusicData(finalAudio.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            // Runs whether or not the merge worked, so recording always follows.
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                flLoader.setVisibility(View.INVISIBLE);
                startViews();

            }
        }.execute();
    }

    /**
     * Synchronized and called both by each tick and by seek bar drags. Any exception is swallowed,
     * so a failing step just ends that call.
     */
    @SuppressLint("DefaultLocale")
    private synchronized void displayImage() {

        try {
            // Music is started here only past the first frame and never once
            // saving has begun.
            if (frameIndex > 0 && flLoader.getVisibility() == View.VISIBLE) {
                if (mPlayer != null)
                    if (!mPlayer.isPlaying() && !video_save)
                        mPlayer.start();
            }
            // Draws only while progress is below the secondary progress, the part of the timeline
            // whose images BackTask has already decoded.
            if (this.seekBar.getProgress() < this.seekBar.getSecondaryProgress()) {
                // Wraps the index into the videoImages range. With an empty list, as left by
                // onCreate's clear, the modulo by zero throws ArithmeticException, the empty catch
                // takes it, and nothing further runs on that tick.
                if (frameIndex >= application.videoImages.size())
                    frameIndex %= application.videoImages.size();
                // The signature takes the current time, so each request has a different cache key
                // and never reuses an earlier cached result.
                glide.asBitmap().load(application.videoImages.get(frameIndex)).signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0)).diskCacheStrategy(DiskCacheStrategy.ALL).into(new ImageTarget());
                frameIndex++;
                if (!this.isSeeking) {
                    // The progress is written back only when the user is not dragging, so a drag
                    // is not overridden mid-gesture.
                    this.seekBar.setProgress(this.frameIndex);
                }
                // Converts 30 ticks per slide into seconds: frameIndex 45 at 2.0 s per slide gives
                // 45 / 30 x 2 = 3 s, shown as 00:03.
                int second = (int) (this.frameIndex / 30f * this.seconds);
                int minute = second / 60;
                second = second % 60;
                this.tvTime.setText(String.format("%02d:%02d", minute, second));
                // Recomputed on every tick and truncated to whole seconds: 5 images at 2.5 s give
                // (5 - 1) x 2.5 = 10, shown as 00:10.
                int totalSeconds = (int) ((arrayList.size() - 1) * seconds);
                String s = String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);

                this.tvEndTime.setText(s);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Prepares rendering. It stops the preview, snapshots the overlay layer, and either loops the
     * track into one merged file when it is shorter than the video, which then starts recording
     * after the merge, or starts recording at once.
     */
    @SuppressLint("SetTextI18n")
    private void done() {
        text_percentage.setVisibility(View.VISIBLE);
        text_createvideo.setText("Creating Video");
        // stop() rewinds the preview to frame 0 and rebuilds the player, so recording starts from
        // a clean state.
        lockRunnable.stop();
        flLoader.setVisibility(View.INVISIBLE);
        // Captures the overlay layout (frame and stickers) scaled to the video size into a static
        // field, which is how the snapshot leaves this activity.
        MyApplication.frame_sticker_pic = Bitmap.createScaledBitmap(capture(captureRelativeLayout), MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, true);
        // Six images at 2 s per slide give (6 - 1) x 2 = 10 seconds of video; the value is
        // truncated to whole seconds below.
        final float totalTime = (float) (MyApplication.getInstance().getSelectedImages().size() - 1) * MyApplication.getInstance().getSecond();
        int videoSeconds = (int) totalTime;
        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        // An old merge output is removed so that a short track never reuses audio from an earlier
        // export.
        File finalMusicFile = new File(getFilesDir(), "musicMerge.mp3");
        if (finalMusicFile.exists()) {
            finalMusicFile.delete();
        }
        try {
            // The track length is truncated to whole seconds. A track under one second gives 0,
            // and the division below throws ArithmeticException; a null music_path makes new File
            // throw. Either case lands in the catch and records without merging.
            int audioTimeSec = (int) (getDurationOfSound(this, new File(music_path))/1000f);
            // Repeats enough copies to cover the video: a 25 s video with a 10 s track gives 25 /
            // 10 = 2, plus one, so 3 copies make 30 s.
            int numberOfTimes = videoSeconds / audioTimeSec;
            // repeat the track so the merged audio covers the whole video
            if (audioTimeSec < videoSeconds) {
                File[] files;
                if (numberOfTimes == 0) {
                    files = new File[numberOfTimes];
                } else {
                    files = new File[numberOfTimes + 1];
                }
                for (int i = 0; i < files.length; i++) {
                    files[i] = new File(music_path);
                }
                File finalAudio = new File(getFilesDir(), "musicMerge.mp3");
                if (finalAudio.exists()) {
                    finalAudio.delete();
                }
                createFinalMusicFile(finalAudio, files);
            } else {
                // The track is at least as long as the video, so it is recorded as it is.
                startViews();
            }

        } catch (Exception e) {
            // On any failure recording still starts, with whatever music is current.
            e.printStackTrace();
            startViews();
        }
    }

    /**
     * Decodes an image subsampled to roughly the screen width and turns it upright according to
     * its EXIF orientation. Any exception falls back to a full-size decode without rotation.
     */
    private Bitmap getBitmap(String filePath) {
        int orientation = 0;
        Bitmap bitmap, rotatedBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so the sample factor is known before any pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        final int IMAGE_MAX_SIZE = getResources().getDisplayMetrics().widthPixels;
        // For example, a 4000-pixel-wide photo on a 1080-pixel-wide screen is decoded with factor
        // 4.
        options.inSampleSize = calculateImageSize(options, IMAGE_MAX_SIZE);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        ExifInterface exif = null;
        try {
            if (filePath != null)
                exif = new ExifInterface(filePath);
            if (exif != null) {
                // A missing orientation tag counts as normal, which leads to the default branch.
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                default:
                    // Any other orientation, mirrored ones included, gets an identity matrix and
                    // so stays as decoded.
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;

            }
            return rotatedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the file cannot be decoded: decodeFile returns null, createBitmap
            // throws on it, and this decode returns null too. An EXIF read failure lands here as
            // well, and then the image is decoded at full resolution.
            return BitmapFactory.decodeFile(filePath);
        }
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss from one hour on: 10000 gives 00:10 and 3725000
     * gives 01:02:05. Anything under one second, negative values included, gives 00:00.
     */
    @SuppressLint("DefaultLocale")
    public static String getDuration(long millis) {
        if (millis < 1000) {
            return String.format("%02d:%02d", 0, 0);
        }

        long second = (millis / 1000) % 60;
        long minute = (millis / (1000 * 60)) % 60;
        long hour = millis / (1000 * 60 * 60);

        if (hour == 0) {
            return String.format("%02d:%02d", minute, second);
        }
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Returns a length in milliseconds for a raw resource id (Integer), a path (String) or a File.
     * Any other type leaves the player without a data source, so prepare throws; a null argument
     * throws at getClass. Every failure returns 0, and the player is always released.
     */
    public static long getDurationOfSound(Context context, Object filePath) {
        MediaPlayer mp = new MediaPlayer();
        long duration = 0;
        try {
            if (filePath.getClass() == Integer.class) {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd((Integer) filePath);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (filePath.getClass() == String.class) {
                mp.setDataSource((String) filePath);
            } else if (filePath.getClass() == File.class) {
                mp.setDataSource(((File) filePath).getAbsolutePath());
            }

            mp.prepare();
            duration = mp.getDuration();
        } catch (Exception e) {
            System.out.println("Exp " + e.getMessage());
        } finally {
            mp.release();
        }
        return duration;
    }

    /**
     * Called once by the poll in onCreate when enough images are ready. It adds the first view,
     * which has mask type 1 like maskType's default, and starts the tick chain.
     */
    private void go() {
        dummyView = new DummyView(this, frameBitmaps, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
        center_layout.addView(dummyView);
        flLoader.setVisibility(View.INVISIBLE);
        lockRunnable.play();
    }

    /**
     * Reads the selected images and sets the seek range. 5 images at 2.0 s give (5 - 1) x 2 x 1000
     * = 8000 ms, shown as 00:08.
     */
    private void init() {
        this.done_main = findViewById(R.id.done);
        done_main.setVisibility(View.VISIBLE);
        // Uses the application instance set at the top of onCreate, before the reassignment a few
        // lines below.
        this.seconds = application.getSecond();
        LayoutInflater.from(this);
        this.glide = Glide.with(this);
        this.application = MyApplication.getInstance();
        this.arrayList = application.getSelectedImages();
        this.seekBar.setProgress(0);
        this.tvTime.setText(BirthdaySlideShowPreview.getDuration(0));
        int timeTotal = (int) ((arrayList.size() - 1) * seconds * 1000f);
        this.seekBar.setMax(timeTotal);
        String captureText = BirthdaySlideShowPreview.getDuration(timeTotal);
        this.tvEndTime.setText(captureText);
        loading_layout = findViewById(R.id.loading_layout);
        loading_layout.setOnClickListener(new PreviewViewClickListener(this, 0));
        setUpTabIcons();
    }

    /**
     * Posts the hand-off of the finished file one second later on a new main-thread handler.
     */
    private void openPlayerLater(File file) {
        new Handler().postDelayed(new PairedRunnable(this, file, 1), 1000);
    }

    private void showLoadingToast(View view) {
        Toast.makeText(application, "it is loading please wait few seconds.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the merged file as the current music; if its length cannot be read, track_duration is
     * 0.
     */
    public void createMusicData(String path) {
        MusicData musicData = new MusicData();
        musicData.track_data = path;
        long duration_audio = getDurationOfSound(getApplicationContext(), new File(path));
        musicData.track_duration = duration_audio;
        musicData.track_Title = "temp";
        MyApplication.getInstance().setMusicData(musicData);
    }

    /**
     * Passes the file's absolute path as video_path, resets the shared progress, and finishes so
     * that back from the player does not return here.
     */
    private void runVideoPlayActivity(File file) {
        this.file = file;
        Intent intent = new Intent(getApplicationContext(), VideoPlayActivity.class);
        intent.putExtra("video_path", this.file.getAbsolutePath());
        startActivity(intent);
        MyApplication.progress = 0;
        finish();
    }

    /**
     * Permission callback. If granted, it continues to the picker flow; if denied, it checks
     * whether the system would still show a rationale. If not, the user has blocked further
     * prompts and only the settings dialog helps; otherwise the request is rerun, which now shows
     * the rationale dialog.
     */
    private void onPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            passIntent();
        } else {
            // From API 33 the audio read permission is checked, on older versions external storage
            // write, matching the permission requested in permissionsForAudios.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? !shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO)
                    : !ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                sendToSettingDialog();
            } else {
                permissionsForAudios();
            }
        }
    }

    /**
     * Three outcomes for the version-specific permission: already granted goes straight on, a
     * pending rationale shows a Yes/No dialog first, and otherwise the system prompt is launched,
     * whose answer returns through permissionLauncher.
     */
    public void permissionsForAudios() {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_AUDIO;
            if (ContextCompat.checkSelfPermission(activityRef.get(), permission)
                    == PackageManager.PERMISSION_GRANTED) {
                passIntent();
            } else if (shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(activityRef.get())
                        .setTitle("Permission")
                        .setMessage("Permissions is Required to Read Audios")
                        .setPositiveButton("Yes", new PreviewDialogClickListener(this, 1))
                        .setNegativeButton("No", DialogCaseClickListener.SECOND)
                        .show();
            } else {
                permissionLauncher.launch(permission);
            }
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(activityRef.get(), permission)
                    == PackageManager.PERMISSION_GRANTED) {
                passIntent();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), permission)) {
                new AlertDialog.Builder(activityRef.get())
                        .setTitle("Permission")
                        .setMessage("Permissions is Required to Use Audios")
                        .setPositiveButton("Yes", new PreviewDialogClickListener(this, 2))
                        .setNegativeButton("No", DialogCaseClickListener.THIRD)
                        .show();
            } else {
                permissionLauncher.launch(permission);
            }
        }
    }

    /**
     * Shown when the system no longer prompts, so the permission can only be granted from the
     * app's settings page.
     */
    public void sendToSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle("Need Audio Permission");
        builder.setMessage("This app needs Audio permission.\nGrant Audio Permission in Settings");
        builder.setPositiveButton("Grant", new PreviewDialogClickListener(this, 0));
        builder.setNegativeButton("Cancel", DialogCaseClickListener.FIRST);
        builder.show();
    }

    private void onBackButtonClick(View view) {
        finish();
    }

    private void onStickerEdit(boolean result, Sticker sticker) {
        if (result) {
            stickerView.getStickerCount();
        }
    }

    /**
     * Yes on the API 33+ rationale dialog asks again for the audio read permission.
     */
    private void onAudioPermissionYes(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.READ_MEDIA_AUDIO);
    }

    static void onFirstRationaleDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Yes on the pre-33 rationale dialog asks again for external storage write.
     */
    private void onStoragePermissionYes(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void onSecondRationaleDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens this app's details page in system settings, addressed by a package: URI built from the
     * package name.
     */
    private void settingsDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    static void onSettingsDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Shows the themes list and hides the other two panels; only VISIBLE and INVISIBLE are
     * toggled, so a panel in any other state is left alone.
     */
    private void onThemesTabClick(View view) {
        if (rvThemes_frag.getVisibility() == View.INVISIBLE)
            rvThemes_frag.setVisibility(View.VISIBLE);
        if (rvframes_frag.getVisibility() == View.VISIBLE)
            rvframes_frag.setVisibility(View.INVISIBLE);
        if (time_seekbar_layout.getVisibility() == View.VISIBLE)
            time_seekbar_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Same three-panel toggle with the frames list visible.
     */
    private void onFramesTabClick(View view) {
        if (rvThemes_frag.getVisibility() == View.VISIBLE)
            rvThemes_frag.setVisibility(View.INVISIBLE);
        if (rvframes_frag.getVisibility() == View.INVISIBLE)
            rvframes_frag.setVisibility(View.VISIBLE);
        if (time_seekbar_layout.getVisibility() == View.VISIBLE)
            time_seekbar_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlocks and disables sticker editing, rewinds both views to count 0 and stops playback
     * before the music picker flow. From API 23 it goes through the permission checks, on older
     * versions straight on.
     */
    private void onMusicTabClick(View view) {
        disableall();
        if (dummyView != null) {
            dummyView.setCount(0);
        }
        if (dummyView2 != null) {
            dummyView2.setCount(0);
        }
        if (lockRunnable != null) {
            lockRunnable.stop();
        }
        click_type = 4;
        // Runtime permissions only exist from API 23, so older versions skip the check.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionsForAudios();
        }
        else{
            passIntent();
        }
    }

    /**
     * Same three-panel toggle with the slide-duration slider visible.
     */
    private void onTimeTabClick(View view) {
        if (rvThemes_frag.getVisibility() == View.VISIBLE)
            rvThemes_frag.setVisibility(View.INVISIBLE);
        if (rvframes_frag.getVisibility() == View.VISIBLE)
            rvframes_frag.setVisibility(View.INVISIBLE);
        if (time_seekbar_layout.getVisibility() == View.INVISIBLE)
            time_seekbar_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Records the text editor as the target and shows an interstitial first.
     */
    private void onTextTabClick(View view) {
        disableall();
        click_type = 2;
        galaxyAds.displayInterstitial(new PreviewListenerAdapter(this, 0));
    }

    /**
     * Records the sticker picker as the target; unlike the text tab it leaves sticker editing as
     * it is.
     */
    private void onStickerTabClick(View view) {
        click_type = 3;
        galaxyAds.displayInterstitial(new PreviewListenerAdapter(this, 0));
    }

    private void finishWithTransition() {
        finish();
        // Called after finish so that the given animations are used for the exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Exit is refused while a video is being created. Otherwise it cancels notification 1001,
     * stops decoding and the Done poll, and posts the next step 250 ms later.
     */
    private void onExitDialogYes(Dialog dialog, View view) {
        dialog.dismiss();
        if (progress_layout.getVisibility() == View.VISIBLE)
            Toast.makeText(getApplicationContext(), "please wait your video is creating", Toast.LENGTH_SHORT).show();
        else {

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(1001);
            // cancel(true) takes effect between images, since the decode loop checks isCancelled
            // before each one.
            if (backTask != null)
                backTask.cancel(true);
            if (uiHandler != null) {
                if (waitForImages != null)
                    uiHandler.removeCallbacks(waitForImages);

            }
            new Handler().postDelayed(new CaseRunnable(this, 2), 250);
        }
    }

    static void dismissExitDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Maps click_type to a screen and request code: 2 to text (1101), 3 to stickers (333), 4 to
     * music (101); onActivityResult switches on the same codes. Any other value opens nothing.
     */
    private void passActivity() {
        switch (click_type) {
            case 2:
                Intent intent = new Intent(getApplicationContext(), TextActivity.class);
                startActivityForResult(intent, 1101);
                break;
            case 3:
                Intent intent1 = new Intent(getApplicationContext(), StickerActivity.class);
                startActivityForResult(intent1, 333);
                break;
            case 4:
                Intent intent2 = new Intent(getApplicationContext(), MusicActivity.class);
                startActivityForResult(intent2, 101);
                break;
        }
    }

    @Override
    public void OnFrameClicked(View v, int index) {

    }

    /**
     * Lets a callback owner close this screen.
     */
    @Override
    public void destroy() {
        finish();
    }

    /**
     * Unlocks and then disables the sticker view, so no sticker stays selected for editing.
     */
    public void disableall() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.disable();
        }
    }

    public void dummy(View view) {

    }

    public int getFrame() {
        return application.getFrame();
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    /**
     * Runs when the duration slider is released on a new value. It stores the value, recomputes
     * the seek range, restarts music and ticks, and passes the new rate to both views. An exactly
     * equal float changes nothing.
     */
    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        if (this.seconds != progressFloat) {
            seconds = progressFloat;
            application.setSecond(progressFloat);
            this.changeMaxTime();
            reinitMusic();
            lockRunnable.play();
            // Based on the decoded bitmaps: 5 of them at 3.0 s give (5 - 1) x 3 x 1000 = 12000 ms.
            int secTotal = (int) ((this.frameBitmaps.size() - 1) * MyApplication.getInstance().getSecond() * 1000f);
            this.seekBar.setSecondaryProgress(secTotal);
            if (dummyView != null) {
                dummyView.setFrameRate(progressFloat);
            }
            if (dummyView2 != null) {
                dummyView2.setFrameRate(progressFloat);
            }
        }
    }

    /**
     * Does nothing until onframecapture(File) has stored a file. NEW_TASK lets the player start
     * from this callback, and finish removes this screen.
     */
    @Override
    public void goToPlay() {
        if (video_file != null) {
            file = video_file;
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("video_path", file.getAbsolutePath());
            startActivity(intent);
            MyApplication.progress = 0;
            finish();

        }
    }

    /**
     * Both loader callbacks just show or hide the same overlay.
     */
    @Override
    public void loadingScreen(boolean loading) {
        flLoader.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void loadingScreen2(boolean loading) {
        flLoader.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Every result clears the edit-mode flag. Music (101) rewinds and replays whatever music is
     * current, whatever the result code; stickers (333) and text (1101) add a sticker when the
     * returned data allows it.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.application.isEditModeEnable = false;
        switch (requestCode) {
            // resultCode is not checked here, so cancelling the picker also rewinds and restarts
            // playback.
            case 101:
                this.application.isFromSdCardAudio = true;
                this.frameIndex = 0;
                this.reinitMusic();
                this.lockRunnable.play();
                break;
            case 333:
                // A cancelled sticker picker returns no intent, so nothing is added.
                if (intent == null)
                    return;
                String stickerpath = intent.getStringExtra("stickerpath");
                System.out.println("llllll" + stickerpath);
                if (stickerpath == null) {
                    Toast.makeText(getApplicationContext(), "Pleace Check the Internet Conecation", Toast.LENGTH_LONG).show();
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(stickerpath);
                    DrawableSticker drawablesticker = new DrawableSticker(bitmap);
                    stickerView.addSticker(drawablesticker, "stickerSymbol");
                    stickerView.setLocked(false);
                }
                break;
            case 1101:
                if (resultCode == RESULT_OK) {
                    // The style is copied from the static TextActivity.mainText rather than from
                    // intent extras, so that field must still hold the edited text.
                    if (intent.getBooleanExtra("text", false)) {
                        TextSticker mTextSticker = new TextSticker(BirthdaySlideShowPreview.this);
                        mTextSticker.setText(TextActivity.mainText.getText());
                        // A shader takes precedence, and the shadow is copied only when there is
                        // no shader and its radius is non-zero.
                        if (TextActivity.mainText.getPaint().getShader() != null) {
                            mTextSticker.setLinearShader(TextActivity.mainText.getPaint().getShader());
                        } else if (TextActivity.mainText.getShadowRadius() != 0) {
                            int color = TextActivity.mainText.getShadowColor();
                            float dx = TextActivity.mainText.getShadowDx();
                            float dy = TextActivity.mainText.getShadowDy();
                            float radius = TextActivity.mainText.getShadowRadius();
                            mTextSticker.setShadowLayer(radius, dx, dy, color);
                        }

                        mTextSticker.setStrokeWidth(TextActivity.mainText.getStrokeWidth());
                        mTextSticker.setStrokeColor(TextActivity.mainText.getStrokeColor());
                        mTextSticker.setTextColor(TextActivity.mainText.getColor());
                        mTextSticker.setTypeface(TextActivity.mainText.getTypeface());
                        stickerView.setConstrained(true);
                        stickerView.setAlpha(TextActivity.mainText.getAlpha());
                        mTextSticker.resizeText();
                        stickerView.addSticker(mTextSticker, "text");
                        stickerView.setLocked(false);
                    }
                }
                break;


        }
    }

    /**
     * Back is ignored with a toast while the first images load or while a video is being created;
     * otherwise playback pauses and the exit dialog opens.
     */
    @Override
    public void onBackPressed() {
        if (this.loading_layout.getVisibility() == View.VISIBLE) {
            Toast.makeText(application, "it is loading please wait few seconds.", Toast.LENGTH_SHORT).show();
        } else if (progress_layout.getVisibility() == View.VISIBLE) {
            Toast.makeText(application, "Video is creating please wait few seconds.", Toast.LENGTH_SHORT).show();
        } else {
            lockRunnable.pause();
            showExitDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the preview toggles play and pause, but not while the loader overlay is shown.
        if (view.getId() == R.id.video_clicker && flLoader.getVisibility() != View.VISIBLE) {
            if (lockRunnable.isPause())
                lockRunnable.play();
            else lockRunnable.pause();
        }
    }

    /**
     * Sets up the screen for a new session. Shared state is reset before super.onCreate, the views
     * are bound in the order noted below, the Done button and its wait poll are wired, and then
     * decoding starts with a poll that launches the preview.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // MyApplication fields are static or app-wide, so values from an earlier session are
        // cleared here before anything reads them.
        this.application = MyApplication.getInstance();
        this.application.videoImages.clear();
        Constants.i = 0;
        Constants.repeat = null;
        File tempfile = new File(getFilesDir() + "/BirthdayVideoMaker", "temp");
        tempfile.mkdirs();
        if(tempfile.exists()){
            Constants.deleteFile(tempfile);
        }
        // Output folder used by startViews; mkdir creates only this last level under Movies.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/BirthdayVideoMaker");
        if(!myDir.exists()){
            boolean isDir = myDir.mkdir();
            System.out.println("isDir  " + isDir);
        }

        MyApplication.isBreak = false;
        MyApplication.Background = null;
        MyApplication.progress = 0;
        MyApplication.selectedTheme = THEME_EFFECTS.Shine;
        MyApplication.video_created = false;
        // Cleared before copyDefaultAudio, so if the copy fails the preview has no music rather
        // than an old track.
        this.application.setMusicData(null);
        this.application.setSecond(2.0f);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthdayslideshowpreview);
        // Read by the Done poll to decide between rendering and finishing; onDestroy clears it.
        Constants.activity_running = true;
        progress_layout = findViewById(R.id.progress_layout);
        loaderImage = findViewById(R.id.avi);
        findViewById(R.id.back_hom).setOnClickListener(new PreviewViewClickListener(this, 1));

        text_percentage = findViewById(R.id.textview);
        text_createvideo = findViewById(R.id.textview2);
        this.captureRelativeLayout = findViewById(R.id.captureRelativeLayout);
        this.stickerView = findViewById(R.id.sticker_view);
        this.stickerView.setLocked(false);
        this.stickerView.setEditInterface(new PreviewListenerAdapter(this, 0));
        // Must be loaded before copyDefaultAudio, which reads element 1.
        ringtones = RingtoneHelper.getAllRingtones(this);

        MyApplication.frame_sticker_pic = null;
        // Order matters: bindView finds the views init() writes to, copyDefaultAudio stores the
        // music that reinitMusic turns into a player, and init() reads the per-slide seconds set
        // above.
        bindView();
        copyDefaultAudio();
        reinitMusic();
        init();
        addListener();
        this.rvThemes_frag = findViewById(R.id.rvThemes_frag);
        // A grid of one row laid out horizontally, so the themes scroll sideways.
        LinearLayoutManager themesLayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        this.rvThemes_frag.setLayoutManager(themesLayoutManager);
        this.rvThemes_frag.setAdapter(new MoviewThemeAdapter(this));
        this.rvframes_frag = findViewById(R.id.rvframes_frag);
        LinearLayoutManager framesLayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        this.rvframes_frag.setLayoutManager(framesLayoutManager);
        FrameAdapter frameAdapter = new FrameAdapter(this, frameResIds);
        this.rvframes_frag.setAdapter(frameAdapter);
        this.time_seekbar_layout = findViewById(R.id.time_seekbar_layout);
        BubbleSeekBar seekBarDuration = findViewById(R.id.seekbarDuration);
        seekBarDuration.setProgress(2.0f);
        seekBarDuration.setOnProgressChangedListener(this);
        // Makes the preview area a square as wide as the screen, centred horizontally.
        RelativeLayout relativeLayout = findViewById(R.id.scaleRelLayout);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        relativeLayout.setLayoutParams(relativeParams);
        center_layout = findViewById(R.id.center_layout);
        // Only created here; its output is configured in startViews just before saving.
        recorder = new GLMovieRecorder(this);
        ArrayList<ImageData> themeImagePath = MyApplication.getInstance().getSelectedImages();
        // Shows the first selected image as a still until frames start playing.
        if (themeImagePath != null && themeImagePath.size() > 0) {
            Glide.with(this).load(themeImagePath.get(0).getImagePath()).centerCrop().into(ivPreview);
        }
        // After the bounce animation, the Done button stops music, blocks the music restarts,
        // shows the progress overlay and polls every 100 ms until all images are decoded.
        this.done_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                done_main.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mPlayer != null)
                            mPlayer.stop();
                        video_save = true;
                        text_createvideo.setText("Loading");
                        if (progress_layout.getVisibility() == View.INVISIBLE) {
                            progress_layout.setVisibility(View.VISIBLE);
                        }
                        loaderImage.startAnimation(AnimationUtils.loadAnimation(BirthdaySlideShowPreview.this, R.anim.rotation));
                        flLoader.setVisibility(View.VISIBLE);
                        disableall();
                        // wait until every selected image has been decoded before rendering
                        waitForImages = new Runnable() {
                            @Override
                            public void run() {
                                // Equal counts mean BackTask has added a bitmap for every selected
                                // image; until then the poll reposts itself every 100 ms, stopped
                                // only by onDestroy or the exit dialog.
                                if (frameBitmaps.size() == MyApplication.getInstance().getSelectedImages().size()) {
                                    if (mPlayer != null)
                                        if (mPlayer.isPlaying())
                                            mPlayer.stop();
                                    // If the activity has already been destroyed, it finishes
                                    // instead of rendering.
                                    if (Constants.activity_running) {
                                        if (mPlayer != null)
                                            mPlayer.stop();
                                        done();

                                    } else
                                        finish();
                                    uiHandler.removeCallbacks(this);
                                } else {
                                    if (mPlayer != null)
                                        if (mPlayer.isPlaying())
                                            mPlayer.stop();
                                    uiHandler.postDelayed(this, 100);
                                }

                            }
                        };
                        uiHandler.postDelayed(waitForImages, 100);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });
        // Decoding starts, and this poll checks every 100 ms whether BackTask has set
        // goToNextPage; once it has, the flag is cleared, go() runs once, and the chain ends.
        addBitmaps();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (goToNextPage) {
                    flLoader.setVisibility(View.INVISIBLE);
                    goToNextPage = false;
                    go();
                    loading_layout.setVisibility(View.GONE);
                    handler.removeCallbacks(this);
                } else
                    handler.postDelayed(this, 100);
            }
        }, 100);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Constants.activity_running = false;
        // The tick chain and the Done poll are stopped so neither touches the views after
        // destruction.
        frameHandler.removeCallbacks(lockRunnable);
        uiHandler.removeCallbacks(waitForImages);
        if (mPlayer != null) {
            // Released and nulled so every later null check skips music.
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * The toolbar home button takes the same path as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen pauses the preview and its music.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.lockRunnable.pause();
    }

    /**
     * Every progress change reaching this listener, including those set by time() and
     * displayImage, copies the progress into frameIndex. Only during a user drag does it also
     * clamp, redraw, seek the music and move the views.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.frameIndex = progress;
        if (isSeeking) {
            // Keeps a drag inside the decoded range: with secondary progress 8000 a drag to 12000
            // is set back to 8000.
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            displayImage();
            // Moves the music to the same point on the timeline.
            seekMediaPlayer();

            if (this.seekBar.getProgress() < this.seekBar.getSecondaryProgress()) {
                // Converts milliseconds to the views' frame count at 30 per slide: 3000 ms at 2 s
                // per slide gives 3 / 2 x 30 = 45.
                int count = (int) (((float) this.seekBar.getProgress() / 1000f) / MyApplication.getInstance().getSecond() * 30);
                if (dummyView != null) {
                    dummyView.setCount(count);
                }
                if (dummyView2 != null) {
                    dummyView2.setCount(count);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    /**
     * The two touch callbacks bracket a drag, which is when isSeeking is true.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
    }

    /**
     * Render progress: shows the overlay if needed and the percentage text.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onframecapture(int percent) {
        if (progress_layout.getVisibility() == View.INVISIBLE) {
            progress_layout.setVisibility(View.VISIBLE);
        }
        text_percentage.setText(percent + " %");
    }

    @Override
    public void onframecapture(File video_mp4) {
        this.video_file = video_mp4;
        // video_created makes sure the file is handed to the media scanner and the player opened
        // only once.
        if (!video_created) {
            MediaScannerConnection.scanFile(this, new String[]{video_file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
            video_created = true;
            // The rendering view is removed once its file is complete.
            center_layout.removeAllViews();
            openPlayerLater(video_mp4);
        }
    }

    /**
     * Shows an interstitial with the shared listener before going on.
     */
    private void passIntent() {
        galaxyAds.displayInterstitial(new PreviewListenerAdapter(this, 0));
    }

    /**
     * Both helpers check the player state, so a repeated pause or play call has no effect.
     */
    private void pauseMusic() {
        if (mPlayer != null)
            if (mPlayer.isPlaying())
                mPlayer.pause();
    }

    private void playMusic() {
        if (mPlayer != null)
            if (!mPlayer.isPlaying())
                mPlayer.start();

    }

    /**
     * Starts over: clears the image list, stops ticks, empties Glide's memory cache on this thread
     * and its disk cache on another, takes a fresh request manager, then rebuilds the music and
     * plays.
     */
    public void reset() {
        MyApplication.isBreak = false;
        this.application.videoImages.clear();
        this.frameHandler.removeCallbacks(this.lockRunnable);
        this.lockRunnable.stop();
        Glide.get(this).clearMemory();
        // Glide's disk cache must be cleared off the main thread, hence the separate thread.
        new ClearDiskCacheThread().start();
        this.glide = Glide.with(this);
        this.flLoader.setVisibility(View.VISIBLE);
        this.setTheme();
    }

    /**
     * Replaces the player with a new looping one for the current MusicData; without MusicData no
     * player is left.
     */
    private void reinitMusic() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        MusicData musicData = application.getMusicData();
        if (musicData != null) {
            // create returns null when the track cannot be opened; requireNonNull then throws
            // inside the try, so the failure is only printed and mPlayer stays null.
            mPlayer = MediaPlayer.create(this, Uri.parse(musicData.track_data));
            if (mPlayer != null)
                mPlayer.setLooping(true);
            try {
                Objects.requireNonNull(mPlayer);
                mPlayer.prepare();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Maps the timeline onto the looping track: 25000 ms with a 10000 ms track seeks to 5000. A
     * player in the wrong state throws IllegalStateException, which is printed.
     */
    private void seekMediaPlayer() {
        if (mPlayer != null) {
            try {
                if (mPlayer.getDuration() > 0)
                    mPlayer.seekTo(seekBar.getProgress() % mPlayer.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each tab gets the same listener class with its own case number.
     */
    private void setUpTabIcons() {
        findViewById(R.id.Themes).setOnClickListener(new PreviewViewClickListener(this, 2));
        findViewById(R.id.frames).setOnClickListener(new PreviewViewClickListener(this, 3));
        findViewById(R.id.muisc).setOnClickListener(new PreviewViewClickListener(this, 4));
        findViewById(R.id.time).setOnClickListener(new PreviewViewClickListener(this, 5));
        findViewById(R.id.text).setOnClickListener(new PreviewViewClickListener(this, 6));
        findViewById(R.id.sticker).setOnClickListener(new PreviewViewClickListener(this, 7));
    }


    /**
     * Position 0 sets resource 0, which empties the overlay; any other position indexes
     * frameResIds, so it must lie between 1 and 10.
     */
    public void setFrame(int position) {
        if (position == 0) {
            ivFrame.setImageResource(0);
        } else {
            ivFrame.setImageResource(frameResIds[position]);
        }
    }

    /**
     * Custom fullscreen dialog with a transparent background; Yes and No get their listeners after
     * it is shown.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // requestFeature is called before setContentView, since window features cannot be
        // requested after content is added.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.custom_dialog_text_2);
        dialog.show();
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new DialogTargetClickListener(this, dialog, 3));
        dialog.findViewById(R.id.btn_no).setOnClickListener(new DialogClickListener(dialog, 2));
    }

    /**
     * Configures the recorder for a new file in Movies/BirthdayVideoMaker and asks the view for
     * the current mask type to save; no save starts if that view does not exist.
     */
    private void startViews() {
        File videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/BirthdayVideoMaker/", getVideoName());
        int screenRes = MyApplication.VIDEO_WIDTH * MyApplication.VIDEO_HEIGHT;
        // Picks the bit rate by pixel count: 1080 x 1080 = 1,166,400 gets 4,000,000, while 1920 x
        // 1080 = 2,073,600 gets 8,000,000.
        int bitRate = screenRes > 1500000 ? 8000000 : 4000000;
        recorder.configOutput(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, bitRate, 30, 1, videoFile.getAbsolutePath());
        // Only the view matching the current theme's mask type is asked to save. maskType is set in
        // themeOnClick and starts at 1, matching the view created in go().
        if (maskType == 1) {
            if (dummyView != null)
                dummyView.save();
        } else if (maskType == 2) {
            if (dummyView2 != null)
                dummyView2.save();
        }
        ivPlayPause.setImageResource(R.drawable.ic_round_pause);

    }

    /**
     * Both dummy-view stop callbacks rewind the preview through LockRunnable.stop.
     */
    @Override
    public void stop() {
        lockRunnable.stop();

    }

    @Override
    public void stop2() {
        lockRunnable.stop();
    }

    /**
     * Replaces the rendering view with one for the selected theme's mask type; for any other type
     * the area stays empty. The field for the other view type keeps its old view, which still
     * receives pause and setCount calls while detached.
     */
    @Override
    public void themeOnClick(int position, int resId) {
        center_layout.removeAllViews();
        View v = null;
        maskType = MyApplication.selectedTheme.getMaskType();
        if (maskType == 1) {
            dummyView = new DummyView(this, frameBitmaps, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
            v = dummyView;
            center_layout.addView(v);
        } else if (maskType == 2) {
            dummyView2 = new DummyView2(this, frameBitmaps, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
            v = dummyView2;
            center_layout.addView(v);
        }
        flLoader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void time(int count) {
        // This is the inverse of the seek conversion: 45 frames at 2 s per slide and 30 frames per
        // slide gives 3000 ms.
        int millis = (int) (application.getSecond() * (float) count / 30 * 1000.f);
        String s = BirthdaySlideShowPreview.getDuration(millis);
        seekBar.setProgress(millis);
        this.tvTime.setText(s);
    }

    /**
     * Same conversion as time, for DummyView2.
     */
    @Override
    public void time2(int count) {
        int millis = (int) (application.getSecond() * (float) count / 30 * 1000.f);
        String s = BirthdaySlideShowPreview.getDuration(millis);
        seekBar.setProgress(millis);
        this.tvTime.setText(s);
    }

    /**
     * Glide target that only shows the loaded bitmap in the preview image.
     */
    private class ImageTarget extends CustomTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            ivPreview.setImageBitmap(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }

    /**
     * Decodes each selected image in the background, fits it to the video size and publishes it on
     * the UI thread. The foreground preview may start early, as noted below.
     */
    @SuppressLint("StaticFieldLeak")
    public class BackTask extends AsyncTask {

        private BackTask() {
        }

        /**
         * Static bridge so outside code can trigger updateSecondaryProgress.
         */
        static void runSecondaryProgress(BackTask task) {
            task.updateSecondaryProgress();
        }

        /**
         * Marks the decoded part of the timeline: 3 bitmaps at 2 s give (3 - 1) x 2 x 1000 = 4000
         * ms.
         */
        private void updateSecondaryProgress() {
            int secTotal = (int) ((frameBitmaps.size() - 1) * MyApplication.getInstance().getSecond() * 1000f);
            seekBar.setSecondaryProgress(secTotal);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            flLoader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            for (int i = 0; i < arrayList.size(); i++) {
                // Cancellation takes effect only between images.
                if (isCancelled())
                    break;
                String imagePath = arrayList.get(i).getImagePath();
                Bitmap bitmap = getBitmap(imagePath);
                Bitmap scaledBitmap = ScalingUtilities.scaleCenterCrop(bitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                Bitmap composedBitmap = ScalingUtilities.convertSameSize(bitmap, scaledBitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1f, 0);
                if (i == 0)
                    DummyBitmap = composedBitmap;
                // The list is read on the UI thread, so it grows there too.
                runOnUiThread(() -> frameBitmaps.add(composedBitmap));
                // Both inputs are recycled once the composed bitmap exists, so only composedBitmap
                // is used afterwards.
                scaledBitmap.recycle();
                bitmap.recycle();
                // Posted after the add above; both go through the main thread's queue in order.
                runOnUiThread(new CaseRunnable(this, 1));
                // preview may start once all images, or the first four of a longer list, are ready
                if (arrayList.size() <= 5) {
                    if (i == arrayList.size() - 1)
                        goToNextPage = true;
                } else {
                    if (i == 3)
                        goToNextPage = true;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * One Runnable is reposted to itself on frameHandler, making the playback clock; paused ends
     * the chain at the next run.
     */
    public class LockRunnable implements Runnable {
        /**
         * Public, so code outside this class can read it directly as well as through isPause.
         */
        public boolean paused = false;


        public boolean isPause() {
            return paused;
        }

        /**
         * Sets the flag first, so a tick already posted runs once more and then does not repost.
         * It also pauses music and both views and fades the play icon in.
         */
        public void pause() {
            this.paused = true;
            pauseMusic();
            ivPlayPause.setImageResource(R.drawable.ic_play_button);
            if (dummyView != null) {
                dummyView.pause(true);
            }
            if (dummyView2 != null) {
                dummyView2.pause(true);
            }
            ivPlayPause.setImageResource(R.drawable.ic_play_button);
            Animation fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(500);
            fadeInAnimation.setFillAfter(true);

            ivPlayPause.startAnimation(fadeInAnimation);
            fadeInAnimation.setAnimationListener(new ShowOnAnimationStart());
        }

        /**
         * Resumes both views and the music, unless saving has started, restarts the tick chain and
         * fades the pause icon out.
         */
        public void play() {
            if (dummyView != null) {
                dummyView.pause(false);
            }
            if (dummyView2 != null) {
                dummyView2.pause(false);
            }
            ivPlayPause.setImageResource(R.drawable.ic_round_pause);
            this.paused = false;

            if (!video_save)
                playMusic();
            // The tick delay is the slide duration times 50 ms. At 2.0 s per slide each tick waits
            // 100 ms, and 30 ticks make one slide, so a slide lasts 3 s on screen. A fractional
            // value is rounded, so 2.5 s gives 125 ms. A tick still pending is dropped first, so
            // only one chain runs.
            frameHandler.removeCallbacks(lockRunnable);
            frameHandler.postDelayed(lockRunnable, Math.round(seconds * 50));
            Animation fadeOutAni = new AlphaAnimation(1, 0);
            fadeOutAni.setDuration(500);
            fadeOutAni.setFillAfter(true);
            fadeOutAni.setAnimationListener(new HideOnAnimationEnd());
            ivPlayPause.startAnimation(fadeOutAni);
        }

        /**
         * Makes the icon visible for the fade and hides it once the fade ends.
         */
        public class HideOnAnimationEnd implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivPlayPause.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Makes the icon visible when the fade-in starts; the icon stays visible afterwards.
         */
        public class ShowOnAnimationStart implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Each tick draws one step and reposts itself unless paused; the delay follows seconds, so
         * a new duration applies from the next tick.
         */
        @Override
        public void run() {
            displayImage();

            // The delay is seconds x 50 ms rounded: 2.0 s gives 100 ms.
            if (!this.paused)
                frameHandler.postDelayed(lockRunnable, Math.round(seconds * 50));
        }

        /**
         * Rewinds to the start. A stopped MediaPlayer cannot simply start again, so after stop the
         * player is rebuilt through reinitMusic.
         */
        @SuppressLint("DefaultLocale")
        public void stop() {
            tvTime.setText(String.format("%02d:%02d", 0, 0));
            pause();
            frameIndex = 0;
            if (mPlayer != null)
                mPlayer.stop();
            BirthdaySlideShowPreview.this.reinitMusic();
            seekBar.setProgress(frameIndex);
        }
    }

    /**
     * Static bridges that give code outside this class access to private instance methods, each
     * forwarding its arguments unchanged.
     */
    static void showLoadingToast(BirthdaySlideShowPreview preview, View view) {
        preview.showLoadingToast(view);
    }

    static void onBackButtonClick(BirthdaySlideShowPreview preview, View view) {
        preview.onBackButtonClick(view);
    }

    static void onThemesTabClick(BirthdaySlideShowPreview preview, View view) {
        preview.onThemesTabClick(view);
    }

    static void onFramesTabClick(BirthdaySlideShowPreview preview, View view) {
        preview.onFramesTabClick(view);
    }

    static void onMusicTabClick(BirthdaySlideShowPreview preview, View view) {
        preview.onMusicTabClick(view);
    }

    static void onTimeTabClick(BirthdaySlideShowPreview preview, View view) {
        preview.onTimeTabClick(view);
    }

    static void onTextTabClick(BirthdaySlideShowPreview preview, View view) {
        preview.onTextTabClick(view);
    }

    static void onStickerTabClick(BirthdaySlideShowPreview preview, View view) {
        preview.onStickerTabClick(view);
    }

    static void settingsDialogConfirm(BirthdaySlideShowPreview preview, DialogInterface dialog, int which) {
        preview.settingsDialogConfirm(dialog, which);
    }

    static void onAudioPermissionYes(BirthdaySlideShowPreview preview, DialogInterface dialog, int which) {
        preview.onAudioPermissionYes(dialog, which);
    }

    static void onStoragePermissionYes(BirthdaySlideShowPreview preview, DialogInterface dialog, int which) {
        preview.onStoragePermissionYes(dialog, which);
    }

    static void onExitDialogYes(BirthdaySlideShowPreview preview, Dialog dialog, View view) {
        preview.onExitDialogYes(dialog, view);
    }

    static void onPermissionResult(BirthdaySlideShowPreview preview, Boolean granted) {
        preview.onPermissionResult(granted);
    }

    static void onStickerEdit(BirthdaySlideShowPreview preview, boolean result, Sticker sticker) {
        preview.onStickerEdit(result, sticker);
    }

    static void runPassActivity(BirthdaySlideShowPreview preview) {
        preview.passActivity();
    }

    static void runPreviewTask(BirthdaySlideShowPreview preview) {
        preview.finishWithTransition();
    }

    static void runVideoPlayActivity(BirthdaySlideShowPreview preview, File file) {
        preview.runVideoPlayActivity(file);
    }

    /**
     * Clears Glide's disk cache on its own thread, since that call must not run on the main
     * thread.
     */
    public class ClearDiskCacheThread extends Thread {
        @Override
        public void run() {
            Glide.get(BirthdaySlideShowPreview.this).clearDiskCache();
        }
    }
}
