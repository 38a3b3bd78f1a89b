/*
 * Lets the user adjust one photo with brightness, contrast and saturation sliders or one of thirty
 * preset color effects, and hands the edited picture back to the calling screen as a PNG file
 * path. The photo arrives through ArrangePhotosActivity.thumbnail and becomes the committed base
 * bitmap, rgbbitmaps. Each slider drag renders a new preview from that base into its own working
 * bitmap and commits it as the new base when the finger lifts, so separate drags stack while a
 * single drag never compounds. Preset effects render on a background task from the same base but
 * only change the preview. Saving draws the capture layout into a bitmap on the UI thread, writes
 * it as a PNG on a background thread and returns the file path with the activity result.
 */
package com.dalritia.slideshow.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.AspectRatio;
import com.dalritia.ColorEffects;
import com.dalritia.Constants;
import com.dalritia.R;
import com.dalritia.adapters.BgViewRecyclerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as click target for the effect thumbnails and as the shared seek-bar listener for the
 * smooth and white-skin bars, while the brightness, contrast and saturation bars get their own
 * anonymous listeners in onCreate. The static getX and setX helpers take an activity and let those
 * anonymous and inner classes read and write the private fields.
 */
public class ImageEditActivity extends AppCompatActivity implements BgViewRecyclerAdapter.OnEffectsImageClicked, SeekBar.OnSeekBarChangeListener {

    private RelativeLayout capture_rel_layout;
    private RelativeLayout all_seeks;
    private ImageView sel_img_view;
    private RecyclerView effects_recycle;

    /**
     * Folder and file of the last saveImageToExternalStorage call; the save task behind the done
     * button keeps its own imageFile and never writes these fields.
     */
    public File photoDir;
    /**
     * Pixel size that the pre-draw pass gave the capture layout, kept statically so it outlives
     * this instance; both stay 0 until that pass has run.
     */
    public static int original_width;
    public static int original_height;
    public File imageFile;
    /**
     * Photo the screen opened with; when it is null the pre-draw pass closes the activity instead
     * of sizing the layout.
     */
    private Bitmap img_final_bitmap;

    /**
     * Bundled drawable from which every thumbnail is rendered, so the strip previews each effect
     * on a fixed sample rather than on the user's photo.
     */
    private Bitmap default_effect_image;
    private BgViewRecyclerAdapter recycle_Adapter;

    /**
     * Thumbnail list handed to the adapter; EffectThumbnailsTask appends one bitmap per effect in
     * effect order, so list position p shows effect p + 1.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();

    private LinearLayout whitskin_sek_lin_layout;
    private LinearLayout smooth_sek_lin_layout;
    private LinearLayout bright_sek_lin_layout;
    private LinearLayout cntrst_seek_lin_layout;
    private LinearLayout saturation_layout;

    /**
     * Divides the contrast progress, so steps 0 to 5 become contrast amounts 0 to 5/3, about 1.67.
     */
    public float contrastDivisor = 3;

    private SeekBar seek_bar_saturation;
    /**
     * Committed base image: every slider preview and every preset effect is rendered from it, and
     * after onCreate only the three sliders' onStopTrackingTouch handlers replace it.
     */
    private Bitmap rgbbitmaps;
    /**
     * Working results of the current saturation, brightness and contrast drags; each is reset to
     * the base when a touch starts and is what the matching stop handler commits.
     */
    private Bitmap saturatedBitmap;
    private Bitmap final_bright_bitmap;
    private SeekBar seek_bar_bright_ness;

    private Bitmap final_cntrst_bitmap;

    private SeekBar seek_bar_smooth;

    private LinearLayout aspect;
    private Animation anim_slide_up;
    private Animation anim_slide_down;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageeditactivity);


        findViewById(R.id.back_hom).setOnClickListener(new ImageEditClickListener(this, 0));

        // Temp folder in app-private storage that the done task writes into; it is created and
        // then passed to Constants.deleteFile each time this screen is created, before any save
        // can run.
        File file = new File(getFilesDir() + "/BirthdayVideoMaker", "temp");
        System.out.println(file.mkdirs());
        Constants.deleteFile(file);
        TextView textView = findViewById(R.id.done);
        // Saves the edited image and returns its path to the caller
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                textView.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @SuppressLint("StaticFieldLeak")
                    public void onAnimationEnd(Animation animation) {
                        new AsyncTask<Void, Void, Void>() {
                            private Bitmap bitmap;
                            public File imageFile;
                            public Dialog dialog;
                            protected Void doInBackground(Void... voidArr) {
                                // The random suffix allows 10000 names, 0 to 9999; a clash with an
                                // earlier file in the folder replaces it because the old file is
                                // deleted first.
                                String str = "image" + new Random().nextInt(10000) + ".png";
                                imageFile = new File(file, str);
                                if (imageFile.exists()) {
                                    imageFile.delete();
                                }
                                try {
                                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                                    // PNG is lossless, so the quality argument 90 has no effect on
                                    // the output.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A part-written file is not handed back.
                                    imageFile.delete();
                                }
                                // Asks the media scanner to index the new file; this call runs
                                // whether or not the write succeeded.
                                MediaScannerConnection.scanFile(ImageEditActivity.this, new String[]{imageFile.toString()}, null, MediaScanCompletedListener.FIRST);
                                return null;
                            }

                            protected void onPostExecute(Void voidR) {
                                super.onPostExecute(voidR);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Intent intent = new Intent();

                                // The caller receives the saved file's absolute path in the "path"
                                // extra together with RESULT_OK, or RESULT_CANCELED when the file
                                // was not written, and this screen then closes.
                                intent.putExtra("path", imageFile.toString());
                                ImageEditActivity.this.setResult(imageFile.exists() ? RESULT_OK : RESULT_CANCELED, intent);
                                ImageEditActivity.this.finish();
                            }

                            protected void onPreExecute() {
                                super.onPreExecute();
                                dialog = Constants.getDialog(ImageEditActivity.this, "Loading");
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                                // The layout is drawn here, on the UI thread, because views are
                                // drawn only from that thread; doInBackground then works only with
                                // this copy.
                                bitmap = Bitmap.createBitmap(ImageEditActivity.captureView(ImageEditActivity.this, ImageEditActivity.this.capture_rel_layout));
                                File file = new File(ImageEditActivity.this.getFilesDir() + "/BirthdayVideoMaker", "temp-Image");
                                file.mkdirs();
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                            }
                        }.execute(new Void[0]);
                    }


                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });

            }
        });

        capture_rel_layout = findViewById(R.id.capture_rel_layout);
        all_seeks = findViewById(R.id.all_seeks);
        sel_img_view = findViewById(R.id.sel_img_view);

        default_effect_image = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_effect);
        effects_recycle = findViewById(R.id.effects_recycle);


        whitskin_sek_lin_layout = findViewById(R.id.whitskin_sek_lin_layout);
        smooth_sek_lin_layout = findViewById(R.id.smooth_sek_lin_layout);

        bright_sek_lin_layout = findViewById(R.id.bright_sek_lin_layout);
        cntrst_seek_lin_layout = findViewById(R.id.cntrst_seek_lin_layout);
        saturation_layout = findViewById(R.id.saturation_layout_main);


        LinearLayout whiteSkinClickLayout = findViewById(R.id.whitskin_sek_lin_click);
        LinearLayout clickLinearLayout = findViewById(R.id.effects_click);
        LinearLayout brightClickLayout = findViewById(R.id.bright_sek_lin_click);
        LinearLayout contrastClickLayout = findViewById(R.id.cntrst_seek_lin_click);
        LinearLayout saturationClickLayout = findViewById(R.id.saturation_layout_click);
        aspect = findViewById(R.id.aspect);

        seek_bar_bright_ness = findViewById(R.id.seek_bar_bright_ness);
        final SeekBar contrastSeekBar = findViewById(R.id.seek_bar_cont_rast);
        seek_bar_saturation = findViewById(R.id.seek_bar_red);
        seek_bar_smooth = findViewById(R.id.seek_bar_smooth);
        SeekBar whitSkinSeekBar = findViewById(R.id.seek_bar_whitskin);
        // Both bars share the activity's own listener methods, of which only onStopTrackingTouch
        // has a body.
        seek_bar_smooth.setOnSeekBarChangeListener(this);
        whitSkinSeekBar.setOnSeekBarChangeListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effects_recycle.setLayoutManager(manager);


        // The same list object that EffectThumbnailsTask fills is passed to the adapter, and the
        // task calls notifyDataSetChanged as it fills it.
        recycle_Adapter = new BgViewRecyclerAdapter(getApplicationContext(), bitmaps);

        effects_recycle.setAdapter(recycle_Adapter);

        recycle_Adapter.setClickListener(this);
        // Thumbnails start building off the UI thread right away, before the photo is sized, since
        // they depend only on the bundled sample image.
        new EffectThumbnailsTask().execute(new Void[0]);

        // Codes 1 to 5 go to the effect strip, brightness, contrast, saturation and white-skin tap
        // areas, and code 0 to the back button above; the listener class decides what each code
        // does.
        clickLinearLayout.setOnClickListener(new ImageEditClickListener(this, 1));
        brightClickLayout.setOnClickListener(new ImageEditClickListener(this, 2));
        contrastClickLayout.setOnClickListener(new ImageEditClickListener(this, 3));
        saturationClickLayout.setOnClickListener(new ImageEditClickListener(this, 4));
        whiteSkinClickLayout.setOnClickListener(new ImageEditClickListener(this, 5));


        final Animation recyc_click_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        final Animation save_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        final Animation whit_sek_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        final Animation smooth_sek_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        final Animation bright_sek_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        final Animation contrast_sek_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        final Animation satr_sek_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);

        // These two animations are shared by all five slider panels: slide_up for the panel being
        // shown, slide_down for the one being hidden.
        anim_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left_2);
        anim_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right_2);

        final ProgressDialog progressDialog = new ProgressDialog(ImageEditActivity.this);
        progressDialog.setMessage("Saving Your Image.....");

        // The base bitmap and the preview both start as the photo left in
        // ArrangePhotosActivity.thumbnail; plain assignment makes rgbbitmaps and img_final_bitmap
        // refer to that same object until the first slider commit.
        img_final_bitmap = ArrangePhotosActivity.thumbnail;
        rgbbitmaps = img_final_bitmap;
        sel_img_view.setImageBitmap(ArrangePhotosActivity.thumbnail);
        // Sizing waits for the first pre-draw pass because the aspect container has no measured
        // size before layout.
        aspect.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        // Removing the listener first makes the sizing run once; later frames keep
                        // the size set here.
                        aspect.getViewTreeObserver().removeOnPreDrawListener(this);
                        int finalHeight = aspect.getMeasuredHeight();

                        final int finalWidth = aspect.getMeasuredWidth();
                        new RelativeLayout.LayoutParams(finalWidth, finalHeight)
                                .addRule(RelativeLayout.CENTER_IN_PARENT);

                        // Without a photo there is nothing to size or edit, so the screen closes.
                        if (getImgFinalBitmap(ImageEditActivity.this) != null) {

                            // Passes the photo's width and height, then the container's measured
                            // width and height; the returned Point becomes the capture layout's
                            // width (x) and height (y).
                            Point point = AspectRatio.checkAspectRatio(getImgFinalBitmap(ImageEditActivity.this).getWidth(),
                                    getImgFinalBitmap(ImageEditActivity.this).getHeight(),
                                    getAspect(ImageEditActivity.this).getWidth(),
                                    getAspect(ImageEditActivity.this).getHeight());

                            final LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(point.x, point.y);
                            getCaptureLayout(ImageEditActivity.this).setLayoutParams(lParams);
                            ImageEditActivity.original_width = point.x;
                            ImageEditActivity.original_height = point.y;
                        } else {
                            ImageEditActivity.this.finish();
                        }
                        // Returning true lets this first frame go ahead and draw.
                        return true;
                    }
                });


        seek_bar_saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ImageEditActivity imageEditActivity = ImageEditActivity.this;
                // The progress read here is discarded; updateBackground reads the bar itself and
                // re-renders saturation from the committed base.
                getSeekBarSaturation(imageEditActivity).getProgress();
                refreshBackground(ImageEditActivity.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting the working result at the base means a tap that never moves the thumb
                // commits the unchanged base on release.
                saturatedBitmap = getRgbBitmaps(ImageEditActivity.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ImageEditActivity imageEditActivity = ImageEditActivity.this;
                // On release the saturated preview becomes the base for every later slider and
                // effect. saturatedBitmap starts each touch as the base and is then written by
                // updateBackground, which runs from onProgressChanged.
                setRgbBitmaps(imageEditActivity, getSaturatedBitmap(imageEditActivity));

            }
        });

        // Range 0 to 180; onProgressChanged halves it with integer division, so the brightening
        // offset stays between 1 and 91.
        seek_bar_bright_ness.setMax(180);
        seek_bar_bright_ness.setProgress(0);
        seek_bar_bright_ness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageEditActivity imageEditActivity = ImageEditActivity.this;
                // Example: progress 100 becomes 50, and changeBitmapBrightness adds 51 to each
                // color channel; the input is the base, not the previous preview, so moving the
                // thumb back lowers the brightness again.
                imageEditActivity.final_bright_bitmap = imageEditActivity.changeBitmapBrightness(getRgbBitmaps(imageEditActivity), getSeekBarBrightness(ImageEditActivity.this).getProgress() / 2);
                getSelImgView(ImageEditActivity.this).setImageBitmap(ImageEditActivity.this.final_bright_bitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                final_bright_bitmap = getRgbBitmaps(ImageEditActivity.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ImageEditActivity imageEditActivity = ImageEditActivity.this;
                // Commits the drag; the next drag on any slider, or a preset effect, starts from
                // this result.
                setRgbBitmaps(imageEditActivity, ImageEditActivity.this.final_bright_bitmap);
            }
        });


        // Six steps only, 0 to 5, each step adding 1/3 to the contrast factor.
        contrastSeekBar.setMax(5);
        contrastSeekBar.setProgress(0);
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageEditActivity imageEditActivity = ImageEditActivity.this;
                // Example: progress 3 gives 3 / 3 = 1.0, so changeBitmapContrast scales each
                // channel by 2; progress 0 gives factor 1 and an unchanged copy.
                final_cntrst_bitmap = imageEditActivity.changeBitmapContrast(getRgbBitmaps(imageEditActivity), progress / contrastDivisor);
                getSelImgView(ImageEditActivity.this).setImageBitmap(final_cntrst_bitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                final_cntrst_bitmap = getRgbBitmaps(ImageEditActivity.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ImageEditActivity imageEditActivity = ImageEditActivity.this;
                setRgbBitmaps(imageEditActivity, final_cntrst_bitmap);
            }
        });

        recyc_click_anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            // This listener flips the thumbnail strip when its animation starts and hides the
            // slider container, the same steps as toggleEffects.
            public void onAnimationStart(Animation arg0) {
                if (getEffectsRecycle(ImageEditActivity.this).getVisibility() == View.INVISIBLE) {
                    getEffectsRecycle(ImageEditActivity.this).setVisibility(View.VISIBLE);
                } else {
                    getEffectsRecycle(ImageEditActivity.this).setVisibility(View.INVISIBLE);
                }
                getAllSeeks(ImageEditActivity.this).setVisibility(View.INVISIBLE);
            }
        });


        // Each of these listeners opens its slider panel only after its bounce animation ends, so
        // the tap feedback finishes before the panel slides in.
        whit_sek_anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                showWhiteSkin(ImageEditActivity.this);
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });

        smooth_sek_anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                showSmooth(ImageEditActivity.this);
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });

        bright_sek_anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                showBright(ImageEditActivity.this);
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });

        contrast_sek_anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                showContrast(ImageEditActivity.this);
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });

        satr_sek_anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                showSaturation(ImageEditActivity.this);
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });

        // When save_anim ends, the captured layout is written through saveimage, a second save
        // path next to the done button's task.
        save_anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                saveimage();
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });
    }

    /**
     * Shows or hides the white-skin panel; opening any panel first hides the preset strip and
     * reveals the slider container that holds the panels.
     */
    private void whiteSkin() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        // Only the first other visible panel, checked in a fixed order, is slid out; that is
        // enough while the panel methods keep at most one panel visible at a time.
        if (whitskin_sek_lin_layout.getVisibility() == View.INVISIBLE) {
            if (cntrst_seek_lin_layout.getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
            } else if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (smooth_sek_lin_layout.getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
            }
            whitskin_sek_lin_layout.startAnimation(anim_slide_up);
            whitskin_sek_lin_layout.setVisibility(View.VISIBLE);
        } else {
            // Tapping the same entry while its panel shows slides it out and leaves the container
            // visible.
            whitskin_sek_lin_layout.startAnimation(anim_slide_down);
            whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Same steps as whiteSkin for the smooth panel, checking the other four panels for the one to
     * slide out.
     */
    private void smooth() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        if (smooth_sek_lin_layout.getVisibility() == View.INVISIBLE) {
            if (cntrst_seek_lin_layout.getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
            } else if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
            }
            smooth_sek_lin_layout.startAnimation(anim_slide_up);
            smooth_sek_lin_layout.setVisibility(View.VISIBLE);
        } else {
            smooth_sek_lin_layout.startAnimation(anim_slide_down);
            smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Same steps as whiteSkin for the contrast panel, checking brightness first.
     */
    private void contrast() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        if (cntrst_seek_lin_layout.getVisibility() == View.INVISIBLE) {
            if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
            } else if (smooth_sek_lin_layout.getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
            }
            cntrst_seek_lin_layout.startAnimation(anim_slide_up);
            cntrst_seek_lin_layout.setVisibility(View.VISIBLE);
        } else {
            cntrst_seek_lin_layout.startAnimation(anim_slide_down);
            cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same steps as whiteSkin for the saturation panel, checking brightness first.
     */
    private void saturation() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        if (saturation_layout.getVisibility() == View.INVISIBLE) {
            if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (cntrst_seek_lin_layout.getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (smooth_sek_lin_layout.getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
            }
            saturation_layout.startAnimation(anim_slide_up);
            saturation_layout.setVisibility(View.VISIBLE);
        } else {
            saturation_layout.startAnimation(anim_slide_down);
            saturation_layout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Same steps as whiteSkin for the brightness panel, checking contrast first.
     */
    private void bright() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        if (bright_sek_lin_layout.getVisibility() == View.INVISIBLE) {
            if (cntrst_seek_lin_layout.getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
            } else if (smooth_sek_lin_layout.getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
            } else if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
            }
            bright_sek_lin_layout.startAnimation(anim_slide_up);
            bright_sek_lin_layout.setVisibility(View.VISIBLE);
        } else {
            bright_sek_lin_layout.startAnimation(anim_slide_down);
            bright_sek_lin_layout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Returns a new bitmap of the source's size and config with f + 1 added to the red, green and
     * blue channels; alpha passes through and the source is left untouched.
     */
    public Bitmap changeBitmapBrightness(Bitmap bitmap, float f) {
        if (bitmap != null) {
            Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            float f2 = f + 1.0f;
            // In the 4×5 ColorMatrix each row holds R, G, B and A factors and a constant offset;
            // identity factors with f2 in the fifth column shift each channel, and results above
            // 255 clamp, so at offset 91 a channel of 200 becomes 255.
            ColorMatrix colorMatrix = new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, f2, 0.0f, 1.0f, 0.0f, 0.0f, f2, 0.0f, 0.0f, 1.0f, 0.0f, f2, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
            Canvas canvas = new Canvas(createBitmap);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            return createBitmap;
        }
        // A null source closes the screen and returns null, which the brightness listener then
        // shows and stores as its working result.
        finish();
        return null;
    }

    /**
     * Flips the preset strip and always hides the slider container; the panels inside keep their
     * own visibility settings.
     */
    private void toggleEffects() {
        if (effects_recycle.getVisibility() == View.INVISIBLE) {
            effects_recycle.setVisibility(View.VISIBLE);
        } else {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        all_seeks.setVisibility(View.INVISIBLE);
    }

    /**
     * Static forwarders that take the activity and call its private panel and close methods.
     */
    public static void clickBack(ImageEditActivity imageEditActivity, View view) {
        imageEditActivity.finish();
    }

    public static void clickEffects(ImageEditActivity imageEditActivity, View view) {
        imageEditActivity.toggleEffects();
    }

    public static void clickBright(ImageEditActivity imageEditActivity, View view) {
        imageEditActivity.bright();
    }

    public static void clickContrast(ImageEditActivity imageEditActivity, View view) {
        imageEditActivity.contrast();
    }

    public static void clickSaturation(ImageEditActivity imageEditActivity, View view) {
        imageEditActivity.saturation();
    }

    public static void clickWhiteSkin(ImageEditActivity imageEditActivity, View view) {
        imageEditActivity.whiteSkin();
    }

    /**
     * Draws the given view through the private capture method; the done task uses it on
     * capture_rel_layout.
     */
    public static Bitmap captureView(ImageEditActivity imageEditActivity, View view) {
        return imageEditActivity.capture(view);
    }


    /**
     * Must run after layout: a view whose width or height is still 0 makes Bitmap.createBitmap
     * throw IllegalArgumentException. The result is ARGB_8888 at the view's on-screen pixel size.
     */
    private Bitmap capture(View view) {
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            // Views without a background are captured on white instead of on
            // transparent pixels.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return createBitmap;
    }


    /**
     * Captures the layout in its current state and writes it through saveImageToExternalStorage,
     * printing the returned path.
     */
    public void saveimage() {
        Bitmap createBitmap = Bitmap.createBitmap(capture(this.capture_rel_layout));
        System.out.println(saveImageToExternalStorage(createBitmap));
    }

    /**
     * Writes to a photo folder under the app's internal files directory and returns the file path,
     * setting photoDir and imageFile as it goes; a failed write is only logged, and the path is
     * still scanned and returned.
     */
    private String saveImageToExternalStorage(Bitmap bitmap) {
        this.photoDir = new File(getFilesDir().getAbsolutePath() + "/" + "BirthdayVideo" + "/" + "photo");
        photoDir.mkdirs();
        // The random number allows 10000 names, and an existing file with the chosen name is
        // deleted before writing.
        String str = "LovePhotoFrames-" + new Random().nextInt(10000) + ".png";
        this.imageFile = new File(this.photoDir, str);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(this.imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(this, new String[]{imageFile.toString()}, null, MediaScanCompletedListener.SECOND);
        return imageFile.toString();
    }


    /**
     * Logs the path and the content URI that a finished media scan reports.
     */
    public static void onMediaScanned(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    /**
     * Renders one thumbnail per preset effect on a background thread and refreshes the adapter, so
     * the strip fills in while the screen is already usable.
     */
    @SuppressLint("StaticFieldLeak")
    public class EffectThumbnailsTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
        }

        protected Void doInBackground(Void... voidArr) {
            // Effect indices 1 to 30, matching CreatingSelectedEffect, which adds 1 to the tapped
            // position.
            for (int i = 1; i < 31; i++) {
                Bitmap selectedFinalEffect = ColorEffects.colorEffects(i, getDefaultEffectImage(ImageEditActivity.this));
                bitmaps.add(selectedFinalEffect);
                // After each thumbnail a CaseRunnable built with this task and code 3 is posted to
                // the UI thread.
                ImageEditActivity.this.runOnUiThread(new CaseRunnable(this, 3));
            }
            return null;
        }

        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // A final refresh on the UI thread once all thirty thumbnails are in the list.
            getRecycleAdapter(ImageEditActivity.this).notifyDataSetChanged();
        }

        private void notifyAdapterChanged() {
            getRecycleAdapter(ImageEditActivity.this).notifyDataSetChanged();
        }

        /**
         * Static entry point that calls the private notifyAdapterChanged on the given task.
         */
        public static void runTask(EffectThumbnailsTask task) {
            task.notifyAdapterChanged();
        }
    }

    /**
     * Renders the tapped preset from the committed base in the background, position 0 being effect
     * 1. The base reference is taken at tap time, so a slider committed while the task runs does
     * not change its input.
     */
    @Override
    public void OnEffectsImageClick(View view, int position) {
        new CreatingSelectedEffect(position, this.rgbbitmaps).execute(new Bitmap[0]);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing either shared bar while the smooth bar is at 0 puts the committed base back in
        // the preview, dropping any preset effect that was only previewed.
        if (this.seek_bar_smooth.getProgress() == 0) {
            this.sel_img_view.setImageBitmap(this.rgbbitmaps);
        }
    }

    /**
     * Static accessors used by the anonymous listeners and inner tasks; each returns or assigns
     * exactly one field.
     */
    public static RecyclerView getEffectsRecycle(ImageEditActivity imageEditActivity) {
        return imageEditActivity.effects_recycle;
    }

    public static RelativeLayout getAllSeeks(ImageEditActivity imageEditActivity) {
        return imageEditActivity.all_seeks;
    }

    public static ImageView getSelImgView(ImageEditActivity imageEditActivity) {
        return imageEditActivity.sel_img_view;
    }

    public static Bitmap getImgFinalBitmap(ImageEditActivity imageEditActivity) {
        return imageEditActivity.img_final_bitmap;
    }

    public static LinearLayout getAspect(ImageEditActivity imageEditActivity) {
        return imageEditActivity.aspect;
    }

    public static RelativeLayout getCaptureLayout(ImageEditActivity imageEditActivity) {
        return imageEditActivity.capture_rel_layout;
    }

    public static SeekBar getSeekBarSaturation(ImageEditActivity imageEditActivity) {
        return imageEditActivity.seek_bar_saturation;
    }

    public static Bitmap getSaturatedBitmap(ImageEditActivity imageEditActivity) {
        return imageEditActivity.saturatedBitmap;
    }

    public static Bitmap getRgbBitmaps(ImageEditActivity imageEditActivity) {
        return imageEditActivity.rgbbitmaps;
    }

    /**
     * Setters return the value just stored.
     */
    public static Bitmap setRgbBitmaps(ImageEditActivity imageEditActivity, Bitmap bitmap) {
        imageEditActivity.rgbbitmaps = bitmap;
        return imageEditActivity.rgbbitmaps;
    }

    public static SeekBar getSeekBarBrightness(ImageEditActivity imageEditActivity) {
        return imageEditActivity.seek_bar_bright_ness;
    }

    public static Bitmap getFinalBrightBitmap(ImageEditActivity imageEditActivity) {
        return imageEditActivity.final_bright_bitmap;
    }

    public static Bitmap setFinalBrightBitmap(ImageEditActivity imageEditActivity, Bitmap bitmap) {
        imageEditActivity.final_bright_bitmap = bitmap;
        return imageEditActivity.final_bright_bitmap;
    }

    public static Bitmap getFinalContrastBitmap(ImageEditActivity imageEditActivity) {
        return imageEditActivity.final_cntrst_bitmap;
    }

    public static Bitmap setFinalContrastBitmap(ImageEditActivity imageEditActivity, Bitmap bitmap) {
        imageEditActivity.final_cntrst_bitmap = bitmap;
        return imageEditActivity.final_cntrst_bitmap;
    }

    /**
     * Static entry that re-renders the saturation preview from the current bar position.
     */
    public static void refreshBackground(ImageEditActivity imageEditActivity) {
        imageEditActivity.updateBackground();
    }

    /**
     * Returns a new bitmap of the source's size and config with contrast factor f + 1; alpha is
     * unchanged, and a null source closes the screen and returns null.
     */
    public Bitmap changeBitmapContrast(Bitmap bitmap, float f) {
        if (bitmap != null) {
            Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            float f2 = f + 1.0f;
            // Offset keeps mid-grey fixed while the channels are scaled
            float f3 = 255.0f * (((f2 * -0.5f) + 0.5f) * 1.0f);
            // Example: f = 1 gives factor 2 and offset 255 × (−0.5) = −127.5, so a channel of 200
            // becomes 272.5, clamped to 255, and a channel of 50 becomes −27.5, clamped to 0.
            ColorMatrix colorMatrix = new ColorMatrix(new float[]{f2, 0.0f, 0.0f, 0.0f, f3, 0.0f, f2, 0.0f, 0.0f, f3, 0.0f, 0.0f, f2, 0.0f, f3, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
            Canvas canvas = new Canvas(createBitmap);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            return createBitmap;
        }
        finish();
        return null;
    }

    /**
     * Renders saturation from the committed base, never from the previous preview, and keeps the
     * result in saturatedBitmap for the stop handler to commit.
     */
    private void updateBackground() {
        // Dividing by 256 maps progress to the saturation amount: 0 gives grey, 128 gives 0.5 and
        // 256 gives the original colors.
        float progress = ((float) this.seek_bar_saturation.getProgress()) / 256.0f;
        this.saturatedBitmap = updateSat(this.rgbbitmaps, progress);
        this.sel_img_view.setImageBitmap(this.saturatedBitmap);
    }

    /**
     * Applies ColorMatrix.setSaturation, where amounts below 1 move each color toward its grey
     * value and 1 leaves it unchanged.
     */
    private Bitmap updateSat(Bitmap bitmap, float f) {
        if (bitmap != null) {
            // The output is ARGB_8888 whatever the source config, unlike the brightness and
            // contrast copies, which keep the source's config.
            Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(f);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            return createBitmap;
        }
        finish();
        return null;
    }

    /**
     * Static forwarders used by the bounce-animation listeners to open each slider panel.
     */
    public static void showBright(ImageEditActivity imageEditActivity) {
        imageEditActivity.bright();
    }

    public static void showContrast(ImageEditActivity imageEditActivity) {
        imageEditActivity.contrast();
    }

    public static void showSaturation(ImageEditActivity imageEditActivity) {
        imageEditActivity.saturation();
    }

    public static void showSmooth(ImageEditActivity imageEditActivity) {
        imageEditActivity.smooth();
    }

    public static void showWhiteSkin(ImageEditActivity imageEditActivity) {
        imageEditActivity.whiteSkin();
    }

    public static Bitmap getDefaultEffectImage(ImageEditActivity imageEditActivity) {
        return imageEditActivity.default_effect_image;
    }

    public static BgViewRecyclerAdapter getRecycleAdapter(ImageEditActivity imageEditActivity) {
        return imageEditActivity.recycle_Adapter;
    }

    /**
     * Applies one preset effect to a given source bitmap off the UI thread while a dialog from
     * Constants.getDialog is shown.
     */
    @SuppressLint("StaticFieldLeak")
    public class CreatingSelectedEffect extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        public Dialog dialog;
        public int effectIndex;
        public Bitmap sourceBitmap;

        public CreatingSelectedEffect(int position, Bitmap bitmap) {
            // Adapter positions start at 0 and effect indices at 1, so the tapped position is
            // shifted by one.
            this.effectIndex = position + 1;
            this.sourceBitmap = bitmap;
        }

        protected void onPreExecute() {
            this.dialog = Constants.getDialog(ImageEditActivity.this, "Loading");
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
        }

        protected Bitmap doInBackground(Bitmap... bitmapArr) {
            return ColorEffects.colorEffects(this.effectIndex, this.sourceBitmap);
        }

        protected void onPostExecute(Bitmap bitmap) {
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            // The effect result goes only into the preview; rgbbitmaps is not replaced, so the
            // next slider drag starts from the image without this effect.
            sel_img_view.setImageBitmap(bitmap);
        }
    }

    /**
     * The first back press closes an open preset strip; open slider panels do not keep the
     * activity from finishing.
     */
    @Override
    public void onBackPressed() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }
    }


}
