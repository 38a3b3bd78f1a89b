package com.dalritia.music;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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

import com.dalritia.R;

import java.io.File;
import java.util.Locale;

/**
 * Trims a song from storage. Two bars choose the start and the end, play previews the part, and
 * Done writes it to files/music and makes it the current music. Back asks before it discards.
 * Loading runs in RaindropEditActivity$1, saving in $2, and $5 stops the preview at the end mark.
 */
public class RaindropEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * The shortest part that can be chosen. The slideshow divides by the song's whole seconds.
     */
    static final int MIN_LENGTH_MS = 1000;

    String musicPath, musicType;
    long durationMs;
    int startMs, endMs;
    MediaPlayer player;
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
        new RaindropEditActivity$1(this).start();

        // A one-time hint on how the screen works.
        SharedPreferences prefs = getSharedPreferences("raindrop", MODE_PRIVATE);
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
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            pausePlayer();
        } else {
            player.seekTo(startMs);
            player.start();
            play.setImageResource(R.drawable.imagesbuttonpause);
            new RaindropEditActivity$5(this).start();
        }
    }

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
            startMs = Math.min(progress, Math.max(endMs - MIN_LENGTH_MS, 0));
            if (startMs != progress) {
                seekBar.setProgress(startMs);
            }
        } else {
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
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    @Override
    public void onBackPressed() {
        onBackClick(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            pausePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Static bridges used by the Raindrop* listener and runnable classes.
     */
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
        new RaindropEditActivity$2(activity).start();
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
        activity.currentTime.setText(format(activity.player == null ? activity.startMs : activity.player.getCurrentPosition()));
    }

    /**
     * Loading found an audio track: both bars span the song, and the player is made ready.
     */
    public static void onProcessingComplete(RaindropEditActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingDialog.dismiss();
        activity.startMs = 0;
        activity.endMs = (int) activity.durationMs;
        activity.startSeek.setMax((int) activity.durationMs);
        activity.endSeek.setMax((int) activity.durationMs);
        activity.startSeek.setProgress(0);
        activity.endSeek.setProgress(activity.endMs);
        activity.startSeek.setOnSeekBarChangeListener(activity);
        activity.endSeek.setOnSeekBarChangeListener(activity);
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

    public static void onProcessingFailed(RaindropEditActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, "This song can not be edited", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
