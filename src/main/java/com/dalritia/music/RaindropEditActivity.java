/*
 * Trims one audio file: LoadThread finds the first audio track and its length, the two bars set
 * startMs and endMs, and SaveThread copies the samples in that range into a new file under
 * files/music. Every background thread reports through a Handler on the main looper, so the
 * activity's views and dialogs are only touched on the UI thread. The player is created only after
 * loading succeeds and may stay null, and every method that uses it checks for that. PreviewThread
 * polls the player during a preview and hands the stop back to the UI thread.
 */
package com.dalritia.music;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.slideshow.activity.BirthdaySlideShowPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Trims a song from storage. Two bars choose the start and the end, play previews the part, and
 * Done writes it to files/music and makes it the current music. Back asks before it discards.
 * Loading runs in LoadThread, saving in SaveThread, and PreviewThread stops the preview at the end mark.
 */
public class RaindropEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * The shortest part that can be chosen. The slideshow divides by the song's whole seconds.
     */
    static final int MIN_LENGTH_MS = 1000;

    String musicPath, musicType;
    /**
     * Written by LoadThread on its own thread, then read on the UI thread once its message has
     * been posted.
     */
    long durationMs;
    /**
     * Both are milliseconds from the song's start; onProgressChanged keeps them at least
     * MIN_LENGTH_MS apart when the song is that long.
     */
    int startMs, endMs;
    MediaPlayer player;
    /**
     * Bound to the main looper, so runnables posted from the load, save and preview threads run on
     * the UI thread in the order they were posted.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    Dialog loadingDialog;
    TextView loadingText;
    SeekBar startSeek, endSeek;
    TextView startTime, endTime, currentTime;
    ImageView play;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raindrop_edit);
        musicPath = getIntent().getStringExtra("music");
        musicType = getIntent().getStringExtra("music_type");
        // Without a path there is nothing to load, so the activity closes before any view is set
        // up.
        if (musicPath == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(new File(musicPath).getName());
        startSeek = findViewById(R.id.start_seek);
        endSeek = findViewById(R.id.end_seek);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        currentTime = findViewById(R.id.current_time);
        play = findViewById(R.id.play);
        findViewById(R.id.back).setOnClickListener(new RaindropClickListener(this, 0));
        findViewById(R.id.done).setOnClickListener(new RaindropClickListener(this, 1));
        play.setOnClickListener(view -> togglePlay());

        // Not cancelable, so the screen stays blocked until LoadThread reports back.
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        loadingDialog.setContentView(R.layout.save_loading);
        loadingDialog.findViewById(R.id.applyingEffect2).setVisibility(View.GONE);
        loadingText = loadingDialog.findViewById(R.id.applyingEffect);
        loadingText.setText("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadingDialog.findViewById(R.id.imageLoad).startAnimation(AnimationUtils.loadAnimation(this, R.anim.roation));
        // The bars get no change listener until loading completes, so moving them earlier leaves
        // startMs and endMs unchanged.
        new LoadThread(this).start();

        // A one-time hint on how the screen works.
        SharedPreferences prefs = getSharedPreferences("raindrop", MODE_PRIVATE);
        // Only onEditorDialogPositiveClick stores hint_shown, so dismissing with Later shows the
        // hint again next time.
        if (!prefs.getBoolean("hint_shown", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            new AlertDialog.Builder(this)
                    .setMessage("Move the two bars to choose where the song starts and ends. Play lets you hear the part, Done uses it.")
                    .setPositiveButton("Got it", new RaindropEditorDialogListener(this, editor, 0))
                    .setNegativeButton("Later", new RaindropEditorDialogListener(this, editor, 1))
                    .show();
        }
    }

    private void togglePlay() {
        // The player is null before loading ends or when prepare failed, and then the tap does
        // nothing.
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            pausePlayer();
        } else {
            // Play always starts again from the start mark rather than resuming, and each start
            // runs a new PreviewThread.
            player.seekTo(startMs);
            player.start();
            play.setImageResource(R.drawable.imagesbuttonpause);
            new PreviewThread(this).start();
        }
    }

    /**
     * Works whether or not the player is playing, and the icon is reset in either case.
     */
    void pausePlayer() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        play.setImageResource(R.drawable.images_button_play);
    }

    /**
     * Keeps the start at least MIN_LENGTH_MS before the end, and the end as far after the start.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == startSeek) {
            // For example, with endMs 5000 a drag of the start to 4800 gives min(4800, max(4000,
            // 0)) = 4000, and the bar is pulled back to 4000. The max with 0 keeps the start from
            // going negative when endMs is under MIN_LENGTH_MS.
            startMs = Math.min(progress, Math.max(endMs - MIN_LENGTH_MS, 0));
            if (startMs != progress) {
                // setProgress calls this method again with the corrected value; that call matches
                // and stops there.
                seekBar.setProgress(startMs);
            }
        } else {
            // For example, with startMs 2000 and a 10000 ms song, a drag of the end to 2500 gives
            // max(2500, min(3000, 10000)) = 3000. The min with durationMs keeps the end inside the
            // song.
            endMs = Math.max(progress, (int) Math.min(startMs + MIN_LENGTH_MS, durationMs));
            if (endMs != progress) {
                seekBar.setProgress(endMs);
            }
        }
        updateUi(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private static String format(long ms) {
        // Minutes are not wrapped into hours, so 125000 ms prints 02:05 and 3725000 ms prints
        // 62:05.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back only opens the discard question and never closes the screen
        // directly.
        onBackClick(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also ends the PreviewThread loop, because isPlaying turns false.
        if (player != null) {
            pausePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Clearing the field makes the checks in togglePlay, pausePlayer, updateUi and
            // PreviewThread see that no player is left.
            player.release();
            player = null;
        }
    }

    public static void onBackClick(RaindropEditActivity activity, View view) {
        activity.pausePlayer();
        new AlertDialog.Builder(activity)
                .setMessage("Discard this edit?")
                .setPositiveButton("Discard", new RaindropDialogClickListener(activity, 0))
                .setNegativeButton("Cancel", new RaindropDialogClickListener(activity, 1))
                .show();
    }

    public static void onDoneClick(RaindropEditActivity activity, View view) {
        activity.pausePlayer();
        // SaveThread reads startMs and endMs from its own thread as they are at this moment.
        new SaveThread(activity).start();
    }

    public static void onDialogPositiveClick(RaindropEditActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

    public static void onDialogNegativeClick(RaindropEditActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onEditorDialogPositiveClick(RaindropEditActivity activity, SharedPreferences.Editor editor, DialogInterface dialog, int which) {
        editor.putBoolean("hint_shown", true);
        editor.apply();
        dialog.dismiss();
    }

    public static void onEditorDialogNegativeClick(RaindropEditActivity activity, SharedPreferences.Editor editor, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void updateUi(RaindropEditActivity activity) {
        activity.startTime.setText("Start " + format(activity.startMs));
        activity.endTime.setText("End " + format(activity.endMs));
        // Shows the start mark until a player exists.
        activity.currentTime.setText(format(activity.player == null ? activity.startMs : activity.player.getCurrentPosition()));
    }

    /**
     * Loading found an audio track: both bars span the song, and the player is made ready.
     */
    public static void onProcessingComplete(RaindropEditActivity activity) {
        // The user may have left while loading ran; then nothing is touched.
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingDialog.dismiss();
        activity.startMs = 0;
        activity.endMs = (int) activity.durationMs;
        // Both bars share one range of 0 to durationMs milliseconds.
        activity.startSeek.setMax((int) activity.durationMs);
        activity.endSeek.setMax((int) activity.durationMs);
        activity.startSeek.setProgress(0);
        activity.endSeek.setProgress(activity.endMs);
        // The listeners are attached only after the setProgress calls above, so those calls do not
        // run onProgressChanged.
        activity.startSeek.setOnSeekBarChangeListener(activity);
        activity.endSeek.setOnSeekBarChangeListener(activity);
        // If prepare fails, the player stays null: the bars still work, but Play does nothing.
        try {
            activity.player = new MediaPlayer();
            activity.player.setDataSource(activity.musicPath);
            activity.player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            activity.player = null;
        }
        updateUi(activity);
    }

    /**
     * Reached when no audio track was found or its length came out as 0 or less.
     */
    public static void onProcessingFailed(RaindropEditActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, "This song can not be edited", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * Loads the song: finds its audio track and its length, then reports to the activity.
     */
    static final class LoadThread extends Thread {
        final RaindropEditActivity activity;

        LoadThread(RaindropEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(activity.musicPath);
                boolean ok = false;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        // KEY_DURATION is in microseconds, so 183500000 becomes 183500 ms; the
                        // other method is used only when the track has no duration key.
                        activity.durationMs = format.containsKey(MediaFormat.KEY_DURATION)
                                ? format.getLong(MediaFormat.KEY_DURATION) / 1000
                                : BirthdaySlideShowPreview.getDurationOfSound(activity, new File(activity.musicPath));
                        ok = activity.durationMs > 0;
                        // Only the first audio track counts; a file with none leaves ok false.
                        break;
                    }
                }
                activity.handler.post(new RaindropRunnable(activity, ok ? 1 : 2));
            } catch (IOException e) {
                // Only an IOException is reported here; the extractor is released in every case.
                activity.handler.post(new RaindropCallbackRunnable(this, e, 0));
            } finally {
                extractor.release();
            }
        }

        static void onIOError(LoadThread thread, IOException e) {
            RaindropEditActivity activity = thread.activity;
            if (activity.isFinishing()) {
                return;
            }
            activity.loadingDialog.dismiss();
            // Not cancelable, so the user has to press OK to go on.
            new AlertDialog.Builder(activity)
                    .setMessage("Can not read this song")
                    .setCancelable(false)
                    .setPositiveButton("OK", new RaindropDialogClickListener(activity, 0))
                    .show();
        }
    }

    /**
     * Saves the chosen part: copies the song's samples from the start to the end mark into
     * files/music/edit_<time>. MP3 frames carry their own headers, so they are written one after
     * another; other audio (AAC) goes into an .m4a through MediaMuxer.
     */
    static final class SaveThread extends Thread {
        final RaindropEditActivity activity;

        SaveThread(RaindropEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Posted before trimming starts; since the handler runs posts in order, the saving
            // dialog always shows before the result is handled.
            activity.handler.post(new RaindropThreadRunnable(this, 0));
            try {
                activity.handler.post(new RaindropCallbackRunnable(this, trim(), 1));
            } catch (Exception e) {
                // Any exception from trim, not just an IOException, is handed to the UI thread.
                activity.handler.post(new RaindropCallbackRunnable(this, e, 2));
            }
        }

        private String trim() throws IOException {
            File dir = new File(activity.getFilesDir(), "music");
            dir.mkdirs();
            // MediaExtractor and MediaMuxer time samples in microseconds.
            long startUs = activity.startMs * 1000L;
            long endUs = activity.endMs * 1000L;
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(activity.musicPath);
                MediaFormat format = null;
                // The format != null test stops the loop at the first audio track, so only that
                // track is selected.
                for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                    String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        format = extractor.getTrackFormat(i);
                        extractor.selectTrack(i);
                    }
                }
                if (format == null) {
                    throw new IOException("No audio track in " + activity.musicPath);
                }
                // The seek lands on the sync sample at or before the start mark, so the part can
                // begin slightly early.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                // Uses the track's largest sample size when it is known, otherwise 1 MiB (1 << 20
                // bytes).
                ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                        ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // The time in milliseconds makes each saved file's name differ from the last.
                long time = System.currentTimeMillis();

                if ("audio/mpeg".equals(format.getString(MediaFormat.KEY_MIME))) {
                    File out = new File(dir, "edit_" + time + ".mp3");
                    try (FileOutputStream output = new FileOutputStream(out)) {
                        while (readSample(extractor, buffer, info, endUs)) {
                            // A ByteBuffer from allocate has a backing array, and readSample
                            // leaves the sample at index 0 with length info.size.
                            output.write(buffer.array(), buffer.arrayOffset(), info.size);
                            extractor.advance();
                        }
                    }
                    return out.getAbsolutePath();
                }

                File out = new File(dir, "edit_" + time + ".m4a");
                MediaMuxer muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                try {
                    // MediaMuxer needs every track added before start().
                    int track = muxer.addTrack(format);
                    muxer.start();
                    while (readSample(extractor, buffer, info, endUs)) {
                        // Shifts timestamps so the file starts at 0: a sample at 5020000 us with
                        // startUs 5000000 gets 20000. The max with 0 covers samples before the
                        // start mark that the sync-point seek included.
                        info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - startUs);
                        info.flags = extractor.getSampleFlags();
                        muxer.writeSampleData(track, buffer, info);
                        extractor.advance();
                    }
                    // stop() is only reached when every sample was written; release runs in either
                    // case.
                    muxer.stop();
                } finally {
                    muxer.release();
                }
                return out.getAbsolutePath();
            } finally {
                extractor.release();
            }
        }

        /**
         * Reads the next sample into buffer (from 0 to info.size); false at the end of the song or
         * past the end mark.
         */
        private static boolean readSample(MediaExtractor extractor, ByteBuffer buffer, MediaCodec.BufferInfo info, long endUs) {
            // clear() resets position and limit, so each read fills the buffer from index 0.
            buffer.clear();
            info.offset = 0;
            info.size = extractor.readSampleData(buffer, 0);
            // readSampleData returns a negative size at the end of the stream. A sample timed
            // exactly at endUs is still kept.
            if (info.size < 0 || extractor.getSampleTime() > endUs) {
                return false;
            }
            // Sets position and limit so the muxer reads exactly this sample's bytes.
            buffer.position(0);
            buffer.limit(info.size);
            return true;
        }

        static void onStarted(SaveThread thread) {
            // The loading dialog from onCreate is reused; only its text changes.
            thread.activity.loadingText.setText("Saving...");
            thread.activity.loadingDialog.show();
        }

        static void onResult(SaveThread thread, String path) {
            thread.activity.loadingDialog.dismiss();
            // The new file is passed on as the current music before the editor closes.
            MyApplication.getInstance().createMusicData(path);
            thread.activity.finish();
        }

        static void onError(SaveThread thread, Exception e) {
            e.printStackTrace();
            // The editor stays open, so the user can change the marks and try again.
            thread.activity.loadingDialog.dismiss();
            Toast.makeText(thread.activity, "Saving failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the preview: refreshes the time every 100 ms and stops the player at the end mark.
     */
    static final class PreviewThread extends Thread {
        final RaindropEditActivity activity;

        PreviewThread(RaindropEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                // The loop ends when the player is gone or paused, reaches the end mark, or the
                // activity is finishing.
                while (activity.player != null && activity.player.isPlaying()
                        && activity.player.getCurrentPosition() < activity.endMs && !activity.isFinishing()) {
                    // Posted every 100 ms so the current time display follows playback.
                    activity.handler.post(new RaindropRunnable(activity, 0));
                    Thread.sleep(100);
                }
            } catch (InterruptedException | IllegalStateException e) {
                return;
            }
            activity.handler.post(new RaindropThreadRunnable(this, 1));
        }

        static void onFinished(PreviewThread thread) {
            RaindropEditActivity activity = thread.activity;
            // Play may have been tapped again meanwhile; only a preview at its end mark is stopped.
            if (activity.player != null && (!activity.player.isPlaying() || activity.player.getCurrentPosition() >= activity.endMs)) {
                // After a pause by the user, by onPause or at the end mark, the player goes back
                // to the start mark for the next preview.
                activity.pausePlayer();
                activity.player.seekTo(activity.startMs);
            }
            RaindropEditActivity.updateUi(activity);
        }
    }
}
