/*
 * Builds a birthday status video from a photo. Glide decodes the photo Uri in the "pic_path"
 * extra, and the image segmentation analyzer removes its background while a reveal dialog
 * animates. The cut-out is then shown over a looping preset video and frame, both chosen by the
 * "position" extra. The user can drag the cut-out, pick another photo, open the erase or text
 * editors behind an interstitial, and add text stickers from the text screen's result. Saving
 * captures captureLayout to a PNG. A background thread then runs FFmpeg to overlay that PNG on the
 * padded video, and the finished file opens in VideoPlayActivity. State is shared through public
 * fields that ProgressTimerTask reads and through static Constants bitmaps.
 */
package com.dalritia.statusMaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Session;
import com.arthenica.ffmpegkit.Statistics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.TextActivity;
import com.dalritia.multiTouch.MultiTouchListener;
import com.dalritia.slideshow.activity.VideoPlayActivity;
import com.dalritia.statusMaker.erase.AutoMainActivity;
import com.dalritia.unified.GalaxyAdsUtils;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fields are public so ProgressTimerTask can reach revealProgress, revealView, revealDialog and
 * player.
 */
public class BirthdayStatusVideo extends AppCompatActivity {

    public ImageView photoImageView, frameImageView;
    public PlayerView playerView;
    /**
     * Created in onCreate and released in onDestroy; the lifecycle methods and click handlers use
     * it without a null check.
     */
    public SimpleExoPlayer player;
    public StickerView stickerView;
    public TextView playButton, pauseButton, editButton, textButton, percentText;
    public RelativeLayout captureLayout;
    public Uri picUri;
    /**
     * playbackState holds "playing" or "pause" and is set only by the isPlaying listener, so it is
     * null until the first change; videoPath is the preset video for the chosen position.
     */
    public String playbackState, videoPath;

    /**
     * The cut-out shown in photoImageView; it is replaced by a segmentation result or by the erase
     * editor's output.
     */
    public Bitmap foregroundBitmap;
    public Dialog revealDialog;
    /**
     * dialogWidth and dialogHeight are dummyImage's measured size in the reveal dialog and stay
     * zero until that layout pass runs; revealProgress counts up from 0 as ProgressTimerTask
     * ticks.
     */
    public int dialogWidth, dialogHeight, revealProgress;
    public ImageView dummyImage;
    public AnimatedView magnifierView;
    public TextView dialogTitle;
    public MyView revealView;

    /**
     * 1 opens the erase editor with request 105 and 2 opens the text editor with request 1101;
     * startEditScreen reads it.
     */
    public int editMode;
    public ProgressDialog progressDialog;
    public Dialog loadingDialog;
    /**
     * Set on the export thread before FFmpeg starts and read by onExportFinished to pass the path
     * to the player screen.
     */
    public File outputFile;
    /**
     * Kept so that onResume and the play button can attach the same source again.
     */
    public MediaSource mediaSource;

    public GalaxyAdsUtils adsUtils;

    public BirthdayStatusVideo() {
        // Runs at construction, so the application instance must already exist.
        adsUtils = MyApplication.getInstance().getGalaxyAdsUtils();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_status_maker);

        photoImageView = findViewById(R.id.photoImageView);
        frameImageView = findViewById(R.id.frameImageView);
        playerView = findViewById(R.id.idExoPlayerVIew);
        stickerView = findViewById(R.id.sticker_view);
        captureLayout = findViewById(R.id.capture);
        playButton = findViewById(R.id.play);
        pauseButton = findViewById(R.id.pause);
        editButton = findViewById(R.id.edit);
        textButton = findViewById(R.id.text);

        // Defaults to 1 and selects both files under files/BirthdayStatus; for example, position 3
        // uses video3.mp4 and frame3.png.
        int pos= getIntent().getIntExtra("position", 1);

        Bundle extras = getIntent().getExtras();
        // Throws NullPointerException when the intent has no extras; pic_path is then cast to Uri.
        Objects.requireNonNull(extras);
        picUri = (Uri) extras.get("pic_path");
        videoPath = getFilesDir().getAbsolutePath() + "/BirthdayStatus/video"+pos+".mp4";
        Uri videoUri = Uri.fromFile(new File(videoPath));

        photoImageView.setOnTouchListener(new MultiTouchListener(stickerView));

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Stays up until Glide delivers the bitmap; the target dismisses it before background
        // removal starts.
        progressDialog.show();

        // Skips the memory cache and sizes the decode for a 1000 by 1000 target before the bitmap
        // goes to segmentation.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(picUri)
                .skipMemoryCache(true)
                .apply(new RequestOptions().override(1000, 1000))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Stored in the static Constants.photoBitmap before removeBackground runs
                        // on the same bitmap.
                        Constants.photoBitmap = resource;
                        removeBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        // decodeFile returns null when frame<pos>.png is missing, which leaves frameImageView
        // empty.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(getFilesDir()+ "/BirthdayStatus/frame"+pos+".png").getAbsolutePath());
        frameImageView.setImageBitmap(bitmap);

        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        mediaSource = buildMediaSource(videoUri);
        player.setMediaSource(mediaSource);
        // Prepared to loop; after pause() playWhenReady is false, but onResume follows onCreate
        // and starts playback, and removeBackground pauses it again once the photo loads.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.prepare();
        player.setPlayWhenReady(true);
        player.pause();


        stickerView.setEditInterface((isFaceOrText, sticker) -> {
            onStickerSelected(isFaceOrText, sticker);
        });


        AspectRatioFrameLayout aspectRatioFrameLayout = findViewById(R.id.aspectLayout);
        // Posted so the listener is added after the first layout; from then on, every layout pass
        // runs fitPreviewLayout.
        aspectRatioFrameLayout.post(() -> observeLayoutSize(aspectRatioFrameLayout));

        playButton.setOnClickListener(v -> {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
            // setMediaSource resets the position by default, so pressing play after a pause
            // restarts the video from the beginning.
            if (playbackState !=null && playbackState.equals("pause")) {
                player.setMediaSource(mediaSource);
                player.prepare();
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        });

        pauseButton.setOnClickListener(v -> player.setPlayWhenReady(false));

        // Keeps exactly one of the play and pause buttons visible, based on the player's state.
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // When isPlaying is true, the player is playing; otherwise, it's paused
                if (isPlaying) {
                    playbackState = "playing";
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                } else {
                    playbackState = "pause";
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        });


        // editMode must be set before the interstitial, because startEditScreen reads it only
        // after the ad closes.
        editButton.setOnClickListener(v -> {
            editMode = 1;
            adsUtils.displayInterstitial(this::startEditScreen);
        });

        textButton.setOnClickListener(v -> {
            editMode = 2;
            adsUtils.displayInterstitial(this::startEditScreen);
        });

        // Request 100 comes back to onActivityResult, which reruns background removal on the
        // chosen photo.
        findViewById(R.id.add_image).setOnClickListener(v -> onAddImageClick());

        findViewById(R.id.save).setOnClickListener(v -> onSaveClick());

    }


    @Override
    public final void onPause() {
        super.onPause();
        // Only stops playback; the source stays set, and onResume sets and prepares it again.
        player.setPlayWhenReady(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Because setMediaSource resets the position, coming back to the activity restarts the
        // video from the start and plays it.
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        player.release();
    }

    /**
     * Progressive source for a local file Uri; "sample" is the user-agent string passed to the
     * data source factory.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                "sample");
        MediaItem mediaItem = MediaItem.fromUri(uri);

        return new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem);
    }

    private void startEditScreen() {
        // Any editMode other than 1 or 2 starts nothing.
        switch (editMode) {
            case 1:
                // The result is handled in the last branch of onActivityResult, which checks the
                // isEdit extra rather than request code 105.
                startActivityForResult(new Intent(getApplicationContext(), AutoMainActivity.class), 105);
                break;

            case 2:
                startActivityForResult(new Intent(getApplicationContext(), TextActivity.class), 1101);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public void removeBackground(Bitmap bitmap) {
        // Paused while the reveal dialog covers the screen; ProgressTimerTask plays the video
        // again when the reveal ends.
        if (player != null) {
            player.pause();
        }
        revealDialog = new Dialog(this, R.style.FullDialogTheme);
        revealDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (revealDialog.getWindow() != null) {
            revealDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        revealDialog.setContentView(R.layout.activity_reveal);

        magnifierView = revealDialog.findViewById(R.id.magnifier);
        dummyImage = revealDialog.findViewById(R.id.dummyImage);
        dialogTitle = revealDialog.findViewById(R.id.dialog_title);
        revealView = revealDialog.findViewById(R.id.revealView);

        dummyImage.setImageBitmap(bitmap);
        magnifierView.setImageBitmap(bitmap);

        // The listener removes itself on its first call, so the size is taken once; magnifierView
        // is then given the same size as dummyImage and centred.
        dummyImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dummyImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                dialogWidth = dummyImage.getMeasuredWidth();
                dialogHeight = dummyImage.getMeasuredHeight();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
                layoutParams.gravity = Gravity.CENTER;
                magnifierView.setLayoutParams(layoutParams);
            }
        });

        revealDialog.show();

        MLImageSegmentationSetting setting =
                new MLImageSegmentationSetting.Factory()
                        .setAnalyzerType(0)
                        .setScene(200)
                        .setExact(true)
                        .create();
        MLImageSegmentationAnalyzer analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);

        MLFrame mlFrame = new MLFrame.Creator().setBitmap(bitmap).create();

        // The analysis is asynchronous. On success, onSegmentationResult gets the original bitmap
        // with the result. On failure, onRemoveBackgroundError closes the dialog.
        analyzer.asyncAnalyseFrame(mlFrame)
                .addOnSuccessListener(mlImageSegmentation -> onSegmentationResult(bitmap, mlImageSegmentation))
                .addOnFailureListener(this::onRemoveBackgroundError);

    }

    private void onAddImageClick() {
        try {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, 100);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 100);
        }

    }

    /**
     * Scales the bitmap to fit inside the given box while keeping its aspect ratio. For example,
     * 1000x500 (ratio 2.0) in an 800x800 box gives 1.0, which is not above 2.0, so height becomes
     * 800/2 and the result is 800x400. The same bitmap in a 900x300 box gives 3.0, so width
     * becomes 300*2 and the result is 600x300. If either box side is zero or less, the input is
     * returned unscaled.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int dialogWidth, int dialogHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (dialogHeight > 0 && dialogWidth > 0) {
            float aspectRatio = (float) bitmapWidth / (float) bitmapHeight;
            float newWidth = dialogWidth;
            float newHeight = dialogHeight;

            if ((newWidth / newHeight) > aspectRatio) {
                newWidth = newHeight * aspectRatio;
            } else {
                newHeight = newWidth / aspectRatio;
            }

            return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
        } else {
            return bitmap;
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // The progress dialog from onCreate is shown again; removeBackground then opens a
                // new reveal dialog for the chosen photo.
                progressDialog.show();
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(uri)
                        .skipMemoryCache(true)
                        .apply(new RequestOptions().override(1000, 1000))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Constants.photoBitmap = resource;
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                removeBackground(resource);
                            }
                        });
            }
        } else if (requestCode == 1101) {
            // The sticker copies its look from the static TextActivity.mainText. A shader, such as
            // a gradient, takes priority over a shadow, and the shadow is copied only when there
            // is no shader and the radius is non-zero.
            if (resultCode == RESULT_OK && data.getBooleanExtra("text", false)) {
                final TextSticker sticker = new TextSticker(this);
                sticker.setText(TextActivity.mainText.getText());
                if (TextActivity.mainText.getPaint().getShader() != null) {
                    sticker.setLinearShader(TextActivity.mainText.getPaint().getShader());
                } else if (TextActivity.mainText.getShadowRadius()!=0) {
                    float shadowRadius = TextActivity.mainText.getShadowRadius();
                    int shadowColor = TextActivity.mainText.getShadowColor();
                    float shadowDx = TextActivity.mainText.getShadowDx();
                    float shadowDy = TextActivity.mainText.getShadowDy();
                    sticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
                sticker.setStrokeWidth(TextActivity.mainText.getStrokeWidth());
                sticker.setStrokeColor(TextActivity.mainText.getStrokeColor());
                sticker.setTextColor(TextActivity.mainText.getColor());
                sticker.setTypeface(TextActivity.mainText.getTypeface());
                stickerView.setConstrained(true);
                // The alpha is set on the whole sticker view, so it applies to every sticker drawn
                // there, not only the new one.
                stickerView.setAlpha(TextActivity.mainText.getAlpha());
                sticker.resizeText();
                stickerView.addSticker(sticker, "text");
                // Unlocked so the new sticker can be moved and edited at once.
                stickerView.setLocked(false);
            }
        } else if (data != null && data.getBooleanExtra("isEdit", false)) {
            // Any other result carrying isEdit=true, such as the erase editor's, takes
            // Constants.highResolutionOutput as both the shown foreground and the crop bitmap.
            foregroundBitmap = Constants.highResolutionOutput;
            photoImageView.setImageBitmap(foregroundBitmap);
            Constants.cropBitmap = Constants.highResolutionOutput;
        }
    }


    private void fitPreviewLayout(AspectRatioFrameLayout aspectRatioFrameLayout) {
        final int width = aspectRatioFrameLayout.getWidth();
        final int height = aspectRatioFrameLayout.getHeight();
        // Only a changed size is set: new layout params start another layout pass, and so on.
        if (captureLayout.getLayoutParams().width == width && captureLayout.getLayoutParams().height == height) {
            return;
        }
        // captureLayout gets the aspect frame's size and is centred, so the image captured at save
        // time matches the video's area on screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        captureLayout.setLayoutParams(params);
    }

    private void observeLayoutSize(AspectRatioFrameLayout aspectRatioFrameLayout) {
        // The listener is never removed; the size check in fitPreviewLayout stops repeated calls
        // from setting new params.
        aspectRatioFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> fitPreviewLayout(aspectRatioFrameLayout));
    }

    private void onSegmentationResult(Bitmap resource, MLImageSegmentation mlImageSegmentation) {
        if (mlImageSegmentation != null) {
            foregroundBitmap = null;
            // The segmented foreground becomes the cut-out in both the reveal view and
            // photoImageView, and is also stored in Constants.cropBitmap.
            foregroundBitmap = mlImageSegmentation.getForeground();
            Constants.cropBitmap = foregroundBitmap;
            revealView.setImageBitmap(foregroundBitmap);
            photoImageView.setImageBitmap(foregroundBitmap);
            // The original photo, fitted to the measured dialog area, is revealView's second
            // image; if that measurement has not run yet, resizeBitmap returns the photo unscaled.
            revealView.setSecondBitmap(resizeBitmap(resource, dialogWidth, dialogHeight));

            Timer timer = new Timer();
            magnifierView.remove();
            revealView.setVisibility(View.VISIBLE);
            dummyImage.setVisibility(View.INVISIBLE);
            magnifierView.setVisibility(View.GONE);
            revealProgress=0;
            dialogTitle.setText("Removing Background…");

            TimerTask task = new ProgressTimerTask(this);
            // The task runs every 30 ms from the start; the dialog closes when revealProgress
            // reaches 100, about 3 seconds after this call.
            timer.schedule(task, 0, 30);
        } else {
            // A null result is handled like an error: the same toast appears and the dialog
            // closes.
            Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
            revealDialog.dismiss();
        }
    }

    private void onRemoveBackgroundError(Exception e) {
        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
        revealDialog.dismiss();
    }

    private void onStickerSelected(boolean isFaceOrText, Sticker sticker) {
        if (isFaceOrText) {
            if (stickerView.getStickerCount() != 0 && sticker instanceof TextSticker) {
                System.out.println("sticker");
            }
        }
    }

    private void onSaveClick() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            // The stickers are disabled and the video is paused before captureLayout is drawn
            // below.
            stickerView.disable();
        }

        player.setPlayWhenReady(false);
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setContentView(R.layout.save_loading);
        loadingDialog.setCancelable(false);
        percentText = loadingDialog.findViewById(R.id.applyingEffect2);
        ImageView loadingIcon = loadingDialog.findViewById(R.id.imageLoad);
        loadingIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
        // Starts at 0%; onExportProgress updates this text while FFmpeg runs.
        percentText.setText("0%");
        loadingDialog.show();

        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.buildDrawingCache();
        // The drawing cache is copied because turning caching off on the next line destroys it.
        Bitmap captured = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The PNG write and FFmpeg start run off the UI thread; the thread ends after that task.
        executor.execute(() -> exportStickerVideo(captured));
        executor.shutdown();
    }

    private void exportStickerVideo(Bitmap outputBitmap) {
        // Runs on the executor thread started in onSaveClick.
        File myDir = new File(getFilesDir() + "/BirthdayStatus/Sticker/");
        if (!myDir.exists()) {
            boolean isDir = myDir.mkdirs();
            System.out.println("isDir  " + isDir);
        }
        File stickerFile = new File(myDir.getAbsolutePath(), "Sticker.png");
        if (stickerFile.exists()) {
            setFinishOnTouchOutside(stickerFile.delete());
        }

        // Any write error is printed, and the method still goes on to the FFmpeg step.
        try {
            FileOutputStream out = new FileOutputStream(stickerFile);
            outputBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The output goes under the shared Movies directory, in BirthdayVideoMaker/my_video.
        File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/BirthdayVideoMaker/my_video");
        if (!outputDir.exists()) {
            boolean isDir = outputDir.mkdirs();
            System.out.println("isDir  " + isDir);
        }

        // The timestamp gives each save its own file name. In the command below, pad sets the
        // height to 2*trunc(iw*5/3/2): a 720-wide video gives 720*5/3=1200, then /2=600, then
        // *2=1200, so the frame is 720x1200 with the video centred. "0:a?" copies audio only when
        // the source has an audio track.
        outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/BirthdayVideoMaker/my_video/" + "output" + System.currentTimeMillis() + ".mp4");

        // Pads the video and overlays the captured sticker layer, scaled to the padded frame
        FFmpegKit.executeAsync(new String[]{
                        "-y", "-i", videoPath,
                        "-i",
                        stickerFile.getAbsolutePath(),
                        "-filter_complex",
                        "[0:v]pad=iw:2*trunc(iw*5/3/2):(ow-iw)/2:(oh-ih)/2[v0];[1:v][v0]scale2ref[v1][v0];[v0][v1]overlay=x=(W-w)/2:y=(H-h)/2[v]",
                        "-pix_fmt", "yuv420p", "-map", "[v]", "-map", "0:a?", "-q:v",
                        "2", outputFile.getAbsolutePath()},
                this::onSessionUpdate, BirthdayStatusVideo::logFfmpegMessage,

                this::onStatisticsUpdate);


    }

    /**
     * Runs on the UI thread and dismisses the loading dialog for every outcome; on success it
     * opens VideoPlayActivity with the file path as "video_path", and on failure it shows a toast
     * and logs the state, return code and stack trace.
     */
    private void onExportFinished(Session session) {
        if (ReturnCode.isSuccess(session.getReturnCode())) {
            loadingDialog.dismiss();
            Intent intent = new Intent(getApplicationContext(), VideoPlayActivity.class);
            intent.putExtra("video_path", outputFile.getAbsolutePath());
            startActivity(intent);
        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            loadingDialog.dismiss();
        } else {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Creating Name Video Fail", Toast.LENGTH_SHORT).show();
            android.util.Log.d("Command ", String.format("Command failed with state %s and rc %s.%s", session.getState(), session.getReturnCode(), session.getFailStackTrace()));
        }
    }

    private static void logFfmpegMessage(Log log) {
        android.util.Log.d("TAG", log.getMessage());
    }

    /**
     * FFmpegKit calls this on its own thread when the session ends, so the result is handled on
     * the UI thread.
     */
    private void onSessionUpdate(Session session) {
        runOnUiThread(() -> onExportFinished(session));
    }

    private void onExportProgress(Statistics statistics) {
        // Statistics time is in milliseconds. For example, 4500 ms gives value 4, and a 10000 ms
        // video gives sec 10, so percent is 4*100/10 = 40; integer division rounds down.
        int value = statistics.getTime() / 1000;
        // The duration is read again from the file on every statistics update.
        int sec = getDuration(videoPath) / 1000;
        System.out.println("video_duration "+(sec)+" ddd "+videoPath);
        int percent = value * 100 / sec;
        System.out.println("pro  "+percent);
        String viewPer = percent+"%";
        percentText.setText(viewPer);
    }


    /**
     * Returns the file's duration in milliseconds by parsing the metadata duration string.
     */
    public int getDuration(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(uri);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // release is declared to throw IOException; a failure here is ignored because the
            // duration has already been read.
            retriever.release();
        } catch (IOException ignored) {
        }
        return Integer.parseInt(time);
    }

    /**
     * Statistics arrive on a background thread; they are posted to the UI thread because
     * percentText is a view.
     */
    private void onStatisticsUpdate(final Statistics statistics) {
        runOnUiThread(() -> onExportProgress(statistics));
    }


}
