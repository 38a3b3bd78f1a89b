/*
 * Shows one of 19 animated birthday frames as a square view over a default photo, and sends an
 * image the user picks and crops on to a preview screen. onCreate measures the screen, builds the
 * loading dialog, the horizontal frame list and the square container, then starts Load_Images for
 * frame 0. Load_Images decodes and scales, off the main thread, the bitmaps that
 * Constants.pager_postion selects into fields of this activity. Back on the main thread it calls
 * addviewtolayout, which clears the container and builds the matching custom view from those
 * fields. setFrame stores a new index in that shared static and runs the same load-and-build cycle
 * again. The pick flow runs from a bounce animation to the image picker (request 789), then
 * CropActivity (request 999), then the static finalBitmap, an interstitial and the preview.
 */
package com.dalritia.birthdayMVMaster.animations;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dalritia.Audio.FrameAdapter2;
import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.Util.FileUtil;
import com.dalritia.birthdayMVMaster.animations.Views.Balloons_Blast;
import com.dalritia.birthdayMVMaster.animations.Views.BdayView;
import com.dalritia.birthdayMVMaster.animations.Views.Cake_Cracker;
import com.dalritia.birthdayMVMaster.animations.Views.Cake_Formation;
import com.dalritia.birthdayMVMaster.animations.Views.Candles_Theme;
import com.dalritia.birthdayMVMaster.animations.Views.Dancing_Bday;
import com.dalritia.birthdayMVMaster.animations.Views.Emoji_Animation;
import com.dalritia.birthdayMVMaster.animations.Views.FallingFlowers;
import com.dalritia.birthdayMVMaster.animations.Views.Flower;
import com.dalritia.birthdayMVMaster.animations.Views.Gietar;
import com.dalritia.birthdayMVMaster.animations.Views.GiftBox_balloon;
import com.dalritia.birthdayMVMaster.animations.Views.Love_Butterfly;
import com.dalritia.birthdayMVMaster.animations.Views.MaskView;
import com.dalritia.birthdayMVMaster.animations.Views.PipView3;
import com.dalritia.birthdayMVMaster.animations.Views.PipView4;
import com.dalritia.birthdayMVMaster.animations.Views.PipView5;
import com.dalritia.birthdayMVMaster.animations.Views.PipView8;
import com.dalritia.birthdayMVMaster.animations.Views.Text_Masking;
import com.dalritia.birthdayMVMaster.animations.Views.Text_Swing;
import com.dalritia.unified.GalaxyAdsUtils;

import java.util.ArrayList;

/**
 * Fields are the hand-off between the background loader and the view builder: each index in
 * doInBackground fills only the fields that the same index in addviewtolayout reads. A field that
 * no load has filled yet is still null, except the lists created in the instance initializer.
 */
public class SelectBirthdayAnimations extends AppCompatActivity {

    /**
     * Static, so it outlives this activity instance. It is set only when CropActivity.croppedImage
     * is non-null after the crop result arrives, and just before the interstitial and preview are
     * requested.
     */
    public static Bitmap finalBitmap;
    /**
     * Thirteen letter drawables. Cases 2 and 6 of doInBackground decode them in this order, so
     * this order is also the order of pipBitmaps.
     */
    public int[] smallPipIds = new int[]{R.drawable.h, R.drawable.a, R.drawable.p, R.drawable.pp, R.drawable.y
            , R.drawable.b, R.drawable.i, R.drawable.r, R.drawable.t, R.drawable.h1, R.drawable.d, R.drawable.a1,
            R.drawable.y1};
    /**
     * Each list is assigned by the load case or helper of the frame that uses it, and later loads
     * replace the reference rather than clear the old list. For example confettiBitmaps is rebuilt
     * by cases 3, 8, 11, 14 and 15.
     */
    public ArrayList<Bitmap> sunBitmaps, musicNoteBitmaps, guitarBitmaps, musicBitmaps, leafBitmaps, pipPaperBitmaps,
            backgroundBitmaps, flowerLetterBitmaps, confettiBitmaps, pipBitmaps, emojiBitmaps,
            flowyBitmaps, flowerEmojiBitmaps, giftBitmaps, frameBitmaps, candleBitmaps,
            balloonBitmaps, mugguBitmaps, dancingBitmaps;
    /**
     * Width of the display in pixels, read in onCreate before any load starts. Nearly every size
     * in the loaders is a fraction of it, and the container is screenWidth by screenWidth.
     */
    public int screenWidth;
    /**
     * Display height in pixels. Only the PipView5, Gietar and BdayView constructors receive it.
     */
    public int screenHeight;
    /**
     * Handed to FrameAdapter2 in onCreate. Its 19 entries match the 19 indices, 0 to 18, that
     * addviewtolayout and doInBackground handle.
     */
    public int[] frameIconIds = new int[]{R.drawable.ic_pendulum_pip, R.drawable.ic_bubble_pip, R.drawable.ic_frame_pip
            , R.drawable.ic_hand_pip, R.drawable.ic_butterfly, R.drawable.ic_voilin, R.drawable.ic_baloon,
            R.drawable.ic_cake, R.drawable.ic_emoji, R.drawable.ic_balloon, R.drawable.ic_love, R.drawable.ic_gift,
            R.drawable.ic_candle, R.drawable.ic_crackers, R.drawable.ic_candies, R.drawable.ic_hb,
            R.drawable.ic_sun, R.drawable.ic_flower, R.drawable.ic_flowersun};
    /**
     * Loaded once in onCreate and restarted on loadingImage each time a Load_Images task begins.
     */
    public Animation rotateAnimation;
    /**
     * Created in onCreate and made non-cancelable, so back presses do not dismiss it during a
     * load. Only onPostExecute and onDestroy dismiss it.
     */
    public Dialog loadingDialog;
    public ImageView loadingImage;
    /**
     * Data URI returned by the picker. onActivityResult forwards it unchanged as the data of the
     * CropActivity intent.
     */
    public Uri selectedImageUri;
    /**
     * Single bitmaps filled by the helpers for the gift box (case 11), cake (case 12) and cracker
     * (case 13) frames.
     */
    public Bitmap giftBitmap, cakeBackBitmap, cakePieceBitmap, candlesBitmap, plateBitmap, blast1Bitmap, blast2Bitmap, cracker1Bitmap, cracker2Bitmap, cupCakeBitmap;
    public Bitmap arrowBitmap;
    /**
     * Bitmaps for the balloon, butterfly and heart-arrow frames. balloon1Bitmap is reassigned by
     * every case that uses it, always at screenWidth / 7 by screenWidth / 3.9.
     */
    public Bitmap balloon1Bitmap, flowerBitmap, dip_arrowBitmap, heart_of_arrowBitmap1, heart_of_arrowBitmap2, ballonBitmap, decorBitmap;
    /**
     * blurredBitmap and squarePhotoBitmap are rebuilt at the start of every load. balloonPopBitmap
     * is set only by the balloon blast helper.
     */
    public Bitmap blurredBitmap, squarePhotoBitmap, balloonPopBitmap;
    /**
     * photoBitmap is a screenWidth-square copy of the default photo, except after cases 1 and 3,
     * which replace it with the photo at its decoded size. scaledPhotoBitmap is the square copy
     * that MaskView receives.
     */
    public Bitmap photoBitmap, scaledPhotoBitmap;
    public ArrayList<ImageView> imageViewArrayList;
    /**
     * Single-row horizontal list of frame icons, set up in onCreate.
     */
    public RecyclerView framesRecyclerView;
    /**
     * Taken from the application singleton during construction and used to show an interstitial
     * before the preview opens.
     */
    public GalaxyAdsUtils galaxyAdsUtils;
    /**
     * Private bitmaps below are reached from Load_Images and through the static getters and
     * setters at the end of the class.
     */
    private Bitmap shapeframe6, mask6;
    private Bitmap mask3, shapeframe3;
    private Bitmap mask4, shapeframe4, snow;
    private Bitmap mask5, shapeframe5;
    /**
     * Square container, screenWidth on each side, that holds at most one frame view at a time.
     */
    private RelativeLayout mainfront;
    private Bitmap color_img2;
    private Bitmap gitar, stick;
    private Bitmap color_img1;
    private Bitmap balloon2;

    {
        // These lists are created once per activity. Like the other lists, each is replaced with a
        // new list by the Load_Images case that fills it (cases 2, 5, 6, 7, 17 and 18), so
        // reloading a frame gives one set, and a view already shown keeps the list it was given.
        pipBitmaps = new ArrayList<>();
        flowerEmojiBitmaps = new ArrayList<>();
        frameBitmaps = new ArrayList<>();
        flowerLetterBitmaps = new ArrayList<>();
        candleBitmaps = new ArrayList<>();
        guitarBitmaps = new ArrayList<>();
        musicNoteBitmaps = new ArrayList<>();
        flowyBitmaps = new ArrayList<>();

        // Runs during construction, before onCreate, so MyApplication.getInstance() must already
        // return the application object by then.
        galaxyAdsUtils = MyApplication.getInstance().getGalaxyAdsUtils();
    }

    /**
     * Static entry point that Load_Images.onPostExecute uses to reach the private builder. It must
     * run on the main thread because the builder changes the view tree.
     */
    public static void addFrameView(SelectBirthdayAnimations selectBirthdayAnimations, int index) {
        selectBirthdayAnimations.addviewtolayout(index);
    }

    /**
     * The index must equal the one the last completed load used, because each case reads the
     * fields that load filled. An index outside 0 to 18 matches no case and leaves the container
     * empty.
     */
    private void addviewtolayout(int index) {

        Bitmap bitmap;
        int flowerSize;

        // Eight flower drawables. The loop below is bounded by the literal 8, which must stay
        // equal to this array's length.
        int[] flowerBitmaps = new int[]{R.drawable.bfl1, R.drawable.bfl2, R.drawable.bfl3, R.drawable.bfl4
                , R.drawable.bfl5, R.drawable.bfl6, R.drawable.bfl7, R.drawable.bfl8};
        ArrayList<Bitmap> flowerArrayList = new ArrayList<>();

        // Decodes and scales all eight on every call, whatever the index, on the main thread. Each
        // is screenWidth / 10 square, e.g. 108 px on a 1080 px screen, and only cases 4 and 16
        // pass this list on.
        for (int i = 0; i < 8; i++) {
            int flowerId = flowerBitmaps[i];
            bitmap = BitmapFactory.decodeResource(getResources(), flowerId);
            flowerSize = this.screenWidth / 10;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, flowerSize, flowerSize, true);
            flowerArrayList.add(scaledBitmap);
        }

        // Clears the previous frame view before the switch, so a new view never stacks on an old
        // one.
        this.mainfront.removeAllViews();

        switch (index) {
            case 0:
                // Reads mask4, shapeframe4, snow and pipPaperBitmaps, which case 0 of
                // doInBackground fills.
                PipView4 pipView4 = new PipView4(this,
                        screenWidth,
                        photoBitmap,
                        blurredBitmap,
                        mask4,
                        shapeframe4,
                        snow,
                        pipPaperBitmaps
                );
                mainfront.addView(pipView4);
                break;
            case 1:
                // Takes the unscaled photo, shapeframe5, mask5 and balloon1Bitmap that case 1 of
                // the loader sets.
                PipView8 pipView8 = new PipView8(this, photoBitmap, blurredBitmap, shapeframe5,
                        this.screenWidth, balloon1Bitmap, mask5);
                mainfront.addView(pipView8);
                break;
            case 2:
                // The null and false arguments are passed as given. mask6, shapeframe6,
                // pipBitmaps, mugguBitmaps and balloon1Bitmap come from case 2 of the loader.
                PipView5 pipView5 = new PipView5(this,
                        screenWidth,
                        photoBitmap,
                        blurredBitmap,
                        mask6,
                        shapeframe6,
                        null,
                        balloon1Bitmap,
                        pipBitmaps,
                        false,
                        mugguBitmaps,
                        screenHeight
                );
                mainfront.addView(pipView5);
                break;
            case 3:
                // mask3, shapeframe3, balloon1Bitmap and confettiBitmaps come from case 3 of the
                // loader. frameBitmaps is the list created in the instance initializer.
                PipView3 pipView3 = new PipView3(this,
                        screenWidth,
                        photoBitmap,
                        blurredBitmap,
                        mask3,
                        shapeframe3,
                        frameBitmaps,
                        balloon1Bitmap,
                        false,
                        confettiBitmaps
                );
                mainfront.addView(pipView3);
                break;
            case 4:
                // Receives photoBitmap in two argument positions, the flower list built at the top
                // of this method, and color_img2 from case 4 of the loader.
                Love_Butterfly love_butterfly = new Love_Butterfly(this,
                        screenWidth,
                        photoBitmap,
                        photoBitmap,
                        flowerArrayList,
                        color_img2,
                        false,
                        null
                );
                mainfront.addView(love_butterfly);
                break;
            case 5:
                // Unlike the other views, this constructor takes the height before the width. The
                // guitar, stick and both note lists come from loadGuitarBitmaps.
                Gietar gietar = new Gietar(this,
                        screenHeight,
                        screenWidth,
                        photoBitmap,
                        gitar, stick,
                        guitarBitmaps,
                        musicBitmaps,
                        balloon2,
                        musicNoteBitmaps
                );
                mainfront.addView(gietar);
                break;
            case 6:
                // Uses the 13 letter bitmaps and the balloon that case 6 of the loader builds.
                BdayView bdayView = new BdayView(this, pipBitmaps, screenWidth, screenHeight, photoBitmap, balloon1Bitmap);
                mainfront.addView(bdayView);
                break;
            case 7:
                // color_img1 and candleBitmaps come from loadCandleBitmaps.
                Candles_Theme candles_theme = new Candles_Theme(this, candleBitmaps, photoBitmap, screenWidth, color_img1);
                mainfront.addView(candles_theme);
                break;
            case 8:
                // emojiBitmaps and confettiBitmaps are the lists rebuilt by case 8 of the loader.
                Emoji_Animation emoji_bday = new Emoji_Animation(this, screenWidth, photoBitmap, emojiBitmaps, confettiBitmaps);
                mainfront.addView(emoji_bday);
                break;
            case 9:
                // balloon1Bitmap and balloonPopBitmap come from loadBalloonBlastBitmaps.
                Balloons_Blast balloons_blast = new Balloons_Blast(this, photoBitmap, balloon1Bitmap, screenWidth, balloonPopBitmap);
                mainfront.addView(balloons_blast);
                break;
            case 10:
                // Takes the two square photo copies rather than photoBitmap; the arrow, heart,
                // balloon and decor images come from loadHeartArrowBitmaps.
                MaskView maskView = new MaskView(this,
                        dip_arrowBitmap,
                        scaledPhotoBitmap,
                        screenWidth,
                        heart_of_arrowBitmap1,
                        heart_of_arrowBitmap2,
                        ballonBitmap,

                        decorBitmap,
                        squarePhotoBitmap,
                        false
                        , null

                );
                mainfront.addView(maskView);
                break;
            case 11:
                // balloonBitmaps, giftBitmaps, arrowBitmap and confettiBitmaps come from
                // loadGiftBoxBitmaps.
                GiftBox_balloon giftBox_balloon = new GiftBox_balloon(this,
                        photoBitmap,
                        balloonBitmaps,
                        giftBitmaps,
                        screenWidth,
                        arrowBitmap,
                        confettiBitmaps
                );
                mainfront.addView(giftBox_balloon);
                break;
            case 12:
                // All cake images come from loadCakeBitmaps; candlesBitmap is passed at its
                // decoded size.
                Cake_Formation cake_formation = new Cake_Formation(this,
                        screenWidth,
                        plateBitmap,
                        cakePieceBitmap,
                        candlesBitmap,
                        photoBitmap,
                        cakeBackBitmap,
                        false
                        , null
                );
                mainfront.addView(cake_formation);
                break;
            case 13:
                // The cup cake and blast images come at decoded size from loadCrackerBitmaps; the
                // two cracker images are the scaled ones.
                Cake_Cracker cake_cracker = new Cake_Cracker(this, photoBitmap, cupCakeBitmap, cracker1Bitmap, cracker2Bitmap, blast1Bitmap, blast2Bitmap, screenWidth);
                mainfront.addView(cake_cracker);
                break;
            case 14:
                // dancingBitmaps and confettiBitmaps come from case 14 of the loader.
                Dancing_Bday dancing_bday = new Dancing_Bday(this, screenWidth, photoBitmap, dancingBitmaps, confettiBitmaps);
                mainfront.addView(dancing_bday);
                break;
            case 15:
                // The shader image is decoded here, on the main thread and unscaled, rather than
                // in the loader, whose case 15 only builds the confetti.
                Bitmap shaderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shader_img);
                Text_Masking text_masking = new Text_Masking(this, photoBitmap, shaderBitmap, screenWidth, confettiBitmaps);
                mainfront.addView(text_masking);
                break;
            case 16:
                // The bird is also decoded here at resource size. backgroundBitmaps and sunBitmaps
                // come from case 16 of the loader.
                Bitmap birdBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird);
                Text_Swing text_swing = new Text_Swing(this, photoBitmap, backgroundBitmaps, screenWidth, birdBitmap, sunBitmaps, flowerArrayList);
                mainfront.addView(text_swing);
                break;
            case 17:
                // flowerEmojiBitmaps and leafBitmaps come from loadFlowerBitmaps.
                Flower flower = new Flower(this,
                        screenWidth,
                        photoBitmap,
                        flowerEmojiBitmaps,
                        leafBitmaps
                );
                mainfront.addView(flower);
                break;
            case 18:
                // flowyBitmaps and flowerLetterBitmaps come from loadFallingFlowerBitmaps.
                FallingFlowers fallingFlowers = new FallingFlowers(this, photoBitmap, screenWidth, flowyBitmaps, flowerLetterBitmaps);
                mainfront.addView(fallingFlowers);
                break;

        }
    }

    /**
     * Called from the interstitial callback once a cropped image is in finalBitmap. Starts the
     * preview with the ltr and rtl transition animations.
     */
    private void invokeOpenPreview() {
        Intent intent = new Intent(getApplicationContext(), BirthdayAnimationPreview.class);
        startActivity(intent);
        overridePendingTransition(R.anim.ltr, R.anim.rtl);
    }

    /**
     * Runs on the worker thread started in onCreate. Nothing waits for it to finish.
     */
    private void invokeCreateVideoFolders() {
        FileUtil.createVideoFolders(this);
    }

    /**
     * Back-button handler. The unused View parameter lets it serve as a method reference for
     * setOnClickListener.
     */
    private void invokeFinish(View view) {
        finish();
    }

    /**
     * Click handler for the save button. The picker opens only when the bounce animation ends, not
     * at the moment of the click.
     */
    private void invokeBounceClick(View view) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 789);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 789);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For 999 the outcome is read from the static CropActivity.croppedImage, not from the
        // returned intent. A null there stops the flow without opening the preview.
        if (requestCode == 999) {
            Bitmap croppedImage = CropActivity.croppedImage;
            if (croppedImage != null) {
                finalBitmap = croppedImage;
                // The preview is opened from the callback handed to displayInterstitial, not
                // directly from here.
                galaxyAdsUtils.displayInterstitial(() -> invokeOpenPreview());
            }
        }
        // A null intent, as a cancelled pick can return, leaves the picked URI and the crop step
        // untouched.
        if (requestCode == 789 && intent != null) {
            System.out.println("gggggg");
            this.selectedImageUri = intent.getData();
            // The picked URI goes as the intent's data. Request 999 routes the crop result back to
            // the first branch above.
            Intent intent2 = new Intent(getApplicationContext(), CropActivity.class);
            intent2.setData(this.selectedImageUri);
            startActivityForResult(intent2, 999);
        }
    }

    /**
     * Returns a size-by-size ARGB bitmap, transparent except for a filled triangle. The caller's
     * paint has its colour overwritten. With size 20 the offset is about 5.36, giving the points
     * (0,0), (20,5.36) and (5.36,20).
     */
    public Bitmap createTriangleBitmap(int color, int size, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);

        Path path = new Path();
        // Offset of the two far corners from the edges: tan(15 degrees) of the size
        float height = (float) Math.tan(0.26179939560137916) * size;

        // The triangle starts at the top-left corner, runs to the right edge slightly below the
        // top, then to the bottom edge slightly right of the left side, and close() joins it back
        // to the origin.
        path.moveTo(0, 0);
        path.lineTo(size, height);
        path.lineTo(height, size);

        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * Draws a circle touching all four edges of a size-by-size transparent bitmap. With size 15
     * the centre is (7.5, 7.5) and the radius 7.5. The paint is drawn with the style it already
     * has, which for a new Paint is fill.
     */
    public Bitmap createCircleBitmap(int color, int size, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);
        float centerX = size / 2f;
        float centerY = size / 2f;
        float radius = size / 2f;
        canvas.drawCircle(centerX, centerY, radius, paint);
        return bitmap;
    }

    /**
     * Draws a path over the whole bitmap bounds, so with a fill-style paint every pixel of the
     * size-by-size bitmap takes the colour. Callers pass 15 or 20.
     */
    public Bitmap createSquareBitmap(int color, int size, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(size, 0);
        path.lineTo(size, size);
        path.lineTo(0, size);
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.selectbirthdayanimation);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        // Folder creation runs on a plain background thread so file work does not block creation
        // of the screen.
        new Thread(this::invokeCreateVideoFolders).start();

        this.framesRecyclerView = findViewById(R.id.frames_scroll_new);
        ImageView back_hom = findViewById(R.id.back_hom);

        back_hom.setOnClickListener(this::invokeFinish);

        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);

        loadingDialog = new Dialog(this);
        // The dialog has no title and a transparent window background, so only the loading layout
        // shows.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        }

        loadingDialog.setContentView(R.layout.loading);
        loadingImage = loadingDialog.findViewById(R.id.imageview);

        loadingDialog.setCancelable(false);
        imageViewArrayList = new ArrayList<>();

        // Resets the shared static index so the first load always builds frame 0, whatever an
        // earlier screen left there.
        Constants.pager_postion = 0;
        // Each AsyncTask instance may run only once, so every load uses a new Load_Images.
        new Load_Images().execute();

        // A span count of 1 with horizontal orientation gives a single scrolling row of frame
        // icons.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL,
                false);
        framesRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter receives this activity along with the 19 icon ids.
        FrameAdapter2 frameAdapter = new FrameAdapter2(this, frameIconIds);
        framesRecyclerView.setAdapter(frameAdapter);

        final ImageView background_images = findViewById(R.id.bg_image);
        this.mainfront = findViewById(R.id.fallview2);
        // Width and height are both screenWidth, so frame views are laid out in a square that
        // matches the square-scaled photo.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                screenWidth);
        // Centres the square screenWidth x screenWidth container in its parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.mainfront.setLayoutParams(layoutParams);
        // The background shows the same drawable that the loader decodes as the default photo.
        background_images.setImageResource(R.drawable.photo);
        TextView saveSelect = findViewById(R.id.save_select2);
        // Clicks go through the bounce animation before the image picker opens.
        saveSelect.setOnClickListener(this::invokeBounceClick);
    }

    @Override
    public final void onDestroy() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Inner, non-static task, so it keeps a reference to this activity and writes its fields
     * directly. onPreExecute and onPostExecute run on the main thread and doInBackground on a
     * worker. Constants.pager_postion is read at the start of doInBackground and again in
     * onPostExecute, so it must not change between the two reads or the view built will not match
     * the bitmaps loaded.
     */
    @SuppressLint("StaticFieldLeak")
    public class Load_Images extends AsyncTask<Void, Void, Void> {

        /**
         * Private constructor; only the enclosing activity, through onCreate and setFrame, creates
         * these tasks.
         */
        private Load_Images() {
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Shows the blocking dialog and spins its image for as long as the load runs.
            SelectBirthdayAnimations.this.loadingDialog.show();
            SelectBirthdayAnimations.this.loadingImage.startAnimation(SelectBirthdayAnimations.this.rotateAnimation);
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog first, then builds the view for the current index from the
            // fields just filled.
            SelectBirthdayAnimations.this.loadingDialog.dismiss();
            SelectBirthdayAnimations.addFrameView(SelectBirthdayAnimations.this, Constants.pager_postion);
        }

        @Override
        public final Void doInBackground(Void... voids) {
            int canvasWidth;
            // The default photo is decoded, then scaled to a screenWidth square, e.g. 1080 x 1080.
            SelectBirthdayAnimations.this.photoBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.photo);
            SelectBirthdayAnimations.this.photoBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.photoBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);
            // scaledPhotoBitmap and squarePhotoBitmap are separate screenWidth-square bitmaps made
            // from the scaled photo.
            SelectBirthdayAnimations.this.scaledPhotoBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.photoBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);
            SelectBirthdayAnimations.this.squarePhotoBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.photoBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);
            // The blur is applied to the square photo and its result is scaled back to the same
            // square, so the blur backdrop always fills the container.
            SelectBirthdayAnimations.this.blurredBitmap = Constants.fastblur(SelectBirthdayAnimations.this.photoBitmap, SelectBirthdayAnimations.this.getApplicationContext());
            SelectBirthdayAnimations.this.blurredBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.blurredBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);
            SelectBirthdayAnimations.this.squarePhotoBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.photoBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);

            switch (Constants.pager_postion) {
                case 0: {
                    System.out.println("posssss_11" + Constants.pager_postion);
                    // Builds eight items in order: two decoded confetti images, three 20 px shapes
                    // from the helpers, then ribbon, paper and ribbon again.
                    pipPaperBitmaps = new ArrayList<>();

                    int pipPaperBitmap = R.drawable.confetti_1;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pipPaperBitmap);
                    pipPaperBitmaps.add(bitmap);

                    pipPaperBitmap = R.drawable.confetti_3;
                    bitmap = BitmapFactory.decodeResource(getResources(), pipPaperBitmap);
                    pipPaperBitmaps.add(bitmap);
                    pipPaperBitmaps.add(createCircleBitmap(0xFFEA1028, 20, new Paint()));
                    pipPaperBitmaps.add(createSquareBitmap(0xFF59F2E8, 20, new Paint()));
                    pipPaperBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 20, new Paint()));
                    pipPaperBitmap = R.drawable.pip_ribbon;
                    bitmap = BitmapFactory.decodeResource(getResources(), pipPaperBitmap);
                    pipPaperBitmaps.add(bitmap);
                    pipPaperBitmap = R.drawable.pip_paper;
                    bitmap = BitmapFactory.decodeResource(getResources(), pipPaperBitmap);
                    pipPaperBitmaps.add(bitmap);
                    pipPaperBitmap = R.drawable.pip_ribbon;
                    bitmap = BitmapFactory.decodeResource(getResources(), pipPaperBitmap);
                    pipPaperBitmaps.add(bitmap);
                    // Decoded first so that the getters below have a source bitmap to scale.
                    mask4 = BitmapFactory.decodeResource(getResources(), R.drawable.shape3_mask);
                    shapeframe4 = BitmapFactory.decodeResource(getResources(), R.drawable.shape3);
                    // canvasWidth is assigned inside the first argument and reused after it. On a
                    // 1080 px screen the mask and frame are both 540 x 939, since 1080 / 1.15
                    // truncates to 939.
                    mask4 = Bitmap.createScaledBitmap(getMask4(SelectBirthdayAnimations.this), (canvasWidth = SelectBirthdayAnimations.this.screenWidth) / 2, (int) ((float) canvasWidth / 1.15f), true);
                    shapeframe4 = Bitmap.createScaledBitmap(getShapeframe4(SelectBirthdayAnimations.this), canvasWidth / 2, (int) ((float) canvasWidth / 1.15f), true);
                    snow = BitmapFactory.decodeResource(getResources(), R.drawable.snow);
                    // The snow image becomes screenWidth / 4.8 square, e.g. 225 px.
                    snow = Bitmap.createScaledBitmap(getSnow(SelectBirthdayAnimations.this), (int) ((float) canvasWidth / 4.8), (int) ((float) canvasWidth / 4.8), true);
                    break;
                }

                case 1:
                    // Replaces the square photo from the top of this method with the photo at its
                    // decoded size, and blurs that version. The blurred result is scaled to the
                    // square again.
                    SelectBirthdayAnimations.this.photoBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.photo);
                    SelectBirthdayAnimations.this.blurredBitmap = Constants.fastblur(SelectBirthdayAnimations.this.photoBitmap, SelectBirthdayAnimations.this.getApplicationContext());
                    SelectBirthdayAnimations.this.blurredBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.blurredBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);
                    // The balloon becomes screenWidth / 7 by screenWidth / 3.9, e.g. 154 x 276 on
                    // a 1080 px screen.
                    SelectBirthdayAnimations.this.balloon1Bitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.balloon1);
                    SelectBirthdayAnimations.this.balloon1Bitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.balloon1Bitmap, SelectBirthdayAnimations.this.screenWidth / 7, (int) ((float) SelectBirthdayAnimations.this.screenWidth / 3.9f), true);
                    // The frame and mask are each scaled twice; the second call sets the final
                    // size, screenWidth / 1.6 square, e.g. 675 px.
                    shapeframe5 = BitmapFactory.decodeResource(getResources(), R.drawable.shape5);
                    shapeframe5 = Bitmap.createScaledBitmap(shapeframe5, (int) ((float) screenWidth / 2.0f), (int) ((float) screenWidth / 2.0f), true);
                    shapeframe5 = Bitmap.createScaledBitmap(shapeframe5, (int) ((float) screenWidth / 1.6f), (int) ((float) screenWidth / 1.6f), true);
                    mask5 = BitmapFactory.decodeResource(getResources(), R.drawable.shape5_mask);
                    mask5 = Bitmap.createScaledBitmap(mask5, (int) ((float) screenWidth / 2.0f), (int) ((float) screenWidth / 2.0f), true);
                    mask5 = Bitmap.createScaledBitmap(mask5, (int) ((float) screenWidth / 1.6f), (int) ((float) screenWidth / 1.6f), true);

                    break;

                case 2: {
                    // Two muggu images, kept at their decoded size.
                    mugguBitmaps = new ArrayList<>();

                    int muggu1 = R.drawable.muggu1;
                    Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), muggu1);
                    mugguBitmaps.add(bitmap1);

                    muggu1 = R.drawable.muggu2;
                    bitmap1 = BitmapFactory.decodeResource(getResources(), muggu1);
                    mugguBitmaps.add(bitmap1);

                    balloon1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon1);
                    // canvasWidth is set here and reused for the mask and frame sizes that follow.
                    balloon1Bitmap = Bitmap.createScaledBitmap(balloon1Bitmap, (canvasWidth = SelectBirthdayAnimations.this.screenWidth) / 7, (int) ((float) canvasWidth / 3.9f), true);
                    // mask6 and shapeframe6 are both screenWidth / 1.6 square, e.g. 675 px.
                    mask6 = BitmapFactory.decodeResource(getResources(), R.drawable.pip_mask1);
                    mask6 = Bitmap.createScaledBitmap(mask6, (int) ((float) canvasWidth / 1.6f), (int) ((float) canvasWidth / 1.6f), true);
                    System.out.println("bitmapppp " + getMask6(SelectBirthdayAnimations.this));
                    shapeframe6 = BitmapFactory.decodeResource(getResources(), R.drawable.pip_frame1);
                    shapeframe6 = Bitmap.createScaledBitmap(shapeframe6, (int) ((float) canvasWidth / 1.6f), (int) ((float) canvasWidth / 1.6f), true);
                    int[] letterIds = smallPipIds;
                    int letterCount = letterIds.length;
                    int i = 0;
                    // Puts all 13 letter bitmaps in a new pipBitmaps list, each screenWidth / 7
                    // square, e.g. 154 px.
                    pipBitmaps = new ArrayList<>();
                    while (i < letterCount) {
                        bitmap1 = BitmapFactory.decodeResource(getResources(), letterIds[i]);
                        bitmap1 = Bitmap.createScaledBitmap(bitmap1, SelectBirthdayAnimations.this.screenWidth / 7, SelectBirthdayAnimations.this.screenWidth / 7, true);
                        pipBitmaps.add(bitmap1);
                        i++;
                    }

                    break;
                }

                case 3: {
                    // Replaces photoBitmap with the photo at its decoded size. The blur further
                    // down in this case is made from that unscaled version.
                    SelectBirthdayAnimations.this.photoBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.photo);
                    SelectBirthdayAnimations.this.balloon1Bitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.balloon1);
                    SelectBirthdayAnimations.this.balloon1Bitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.balloon1Bitmap, SelectBirthdayAnimations.this.screenWidth / 7, (int) ((float) SelectBirthdayAnimations.this.screenWidth / 3.9f), true);

                    // Eight confetti items: two decoded images, three 15 px helper shapes, then
                    // three more decoded images.
                    SelectBirthdayAnimations.this.confettiBitmaps = new ArrayList<>();

                    int confettiBitmap = R.drawable.confetti_1;
                    Bitmap temp = BitmapFactory.decodeResource(getResources(), confettiBitmap);
                    confettiBitmaps.add(temp);
                    confettiBitmap = R.drawable.confetti_2;
                    temp = BitmapFactory.decodeResource(getResources(), confettiBitmap);
                    confettiBitmaps.add(temp);
                    confettiBitmaps.add(createCircleBitmap(0xFFEA1028, 15, new Paint()));
                    confettiBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, new Paint()));
                    confettiBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, new Paint()));
                    confettiBitmap = R.drawable.confetti_4;
                    temp = BitmapFactory.decodeResource(getResources(), confettiBitmap);
                    confettiBitmaps.add(temp);
                    confettiBitmap = R.drawable.confetti_3;
                    temp = BitmapFactory.decodeResource(getResources(), confettiBitmap);
                    confettiBitmaps.add(temp);
                    confettiBitmap = R.drawable.confetti_5;
                    temp = BitmapFactory.decodeResource(getResources(), confettiBitmap);
                    confettiBitmaps.add(temp);
                    SelectBirthdayAnimations.this.blurredBitmap = Constants.fastblur(SelectBirthdayAnimations.this.photoBitmap, SelectBirthdayAnimations.this.getApplicationContext());
                    SelectBirthdayAnimations.this.blurredBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.blurredBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);
                    // Stores the decoded fog and hand images through the static setters, then
                    // scales each by reading it back with a getter.
                    setMask3(SelectBirthdayAnimations.this, BitmapFactory.decodeResource(getResources(), R.drawable.fog_mage));
                    setShapeframe3(SelectBirthdayAnimations.this, BitmapFactory.decodeResource(getResources(), R.drawable.hand));
                    // The mask becomes a full screenWidth square. The hand frame becomes
                    // screenWidth / 2.29 wide and screenWidth tall, e.g. 471 x 1080.
                    setMask3(SelectBirthdayAnimations.this, Bitmap.createScaledBitmap(getMask3(SelectBirthdayAnimations.this), SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true));
                    setShapeframe3(SelectBirthdayAnimations.this, Bitmap.createScaledBitmap(getShapeframe3(SelectBirthdayAnimations.this), (int) ((float) SelectBirthdayAnimations.this.screenWidth / 2.29f), SelectBirthdayAnimations.this.screenWidth, true));

                    break;
                }

                case 4:
                    // The butterfly background is scaled to fill the square container.
                    SelectBirthdayAnimations.this.color_img2 = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.butterflyback);
                    SelectBirthdayAnimations.this.color_img2 = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.color_img2, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);

                    break;
                case 5:
                    loadGuitarBitmaps();
                    break;
                case 6: {
                    // The same 154 x 276 balloon that cases 1 and 2 build, on a 1080 px screen.
                    SelectBirthdayAnimations.this.balloon1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon1);
                    SelectBirthdayAnimations.this.balloon1Bitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.balloon1Bitmap, screenWidth / 7, (int) ((float) screenWidth / 3.9f), true);
                    int[] sipIds = SelectBirthdayAnimations.this.smallPipIds;
                    Bitmap bitmap1;
                    int length1 = sipIds.length;
                    int i = 0;
                    // Builds a new pipBitmaps list of the 13 letters, as case 2 does.
                    pipBitmaps = new ArrayList<>();
                    while (i < length1) {
                        bitmap1 = BitmapFactory.decodeResource(getResources(), sipIds[i]);
                        bitmap1 = Bitmap.createScaledBitmap(bitmap1, SelectBirthdayAnimations.this.screenWidth / 7, SelectBirthdayAnimations.this.screenWidth / 7, true);
                        pipBitmaps.add(bitmap1);
                        i++;
                    }
                    break;
                }
                case 7:
                    loadCandleBitmaps();
                    break;
                case 8: {

                    // Thirty ids with repeats. A repeated id is decoded again into its own bitmap,
                    // so the list holds 30 bitmaps.
                    int[] emojiIds = new int[]{R.drawable.emoji_1, R.drawable.emoji_9, R.drawable.emoji_1,
                            R.drawable.emoji_2, R.drawable.emoji_11, R.drawable.emoji_222, R.drawable.emoji_3,
                            R.drawable.emoji_8, R.drawable.emoji_3, R.drawable.emoji_4, R.drawable.emoji_44,
                            R.drawable.emoji_444, R.drawable.emoji_5, R.drawable.emoji_7, R.drawable.emoji_55,
                            R.drawable.emoji_6, R.drawable.emoji_66, R.drawable.emoji_33, R.drawable.emoji_8,
                            R.drawable.emoji_5, R.drawable.emoji_7, R.drawable.emoji_9, R.drawable.emoji_11,
                            R.drawable.emoji_222, R.drawable.emoji_7, R.drawable.emoji_77, R.drawable.emoji_7,
                            R.drawable.emoji_44, R.drawable.emoji_5, R.drawable.emoji_444};

                    emojiBitmaps = new ArrayList<>();

                    Bitmap bitmap2;
                    // The bound 30 must stay equal to the length of emojiIds. Each emoji is
                    // screenWidth / 5 square, e.g. 216 px.
                    for (int i3 = 0; i3 < 30; i3++) {
                        int emojiBitmap = emojiIds[i3];
                        bitmap2 = BitmapFactory.decodeResource(getResources(), emojiBitmap);
                        bitmap2 = Bitmap.createScaledBitmap(bitmap2, screenWidth / 5, screenWidth / 5, true);
                        emojiBitmaps.add(bitmap2);
                    }

                    // Rebuilds the same eight-item confetti set that case 3 builds.
                    confettiBitmaps = new ArrayList<>();

                    int i = R.drawable.confetti_1;
                    Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), i);
                    confettiBitmaps.add(bitmap1);

                    i = R.drawable.confetti_2;
                    bitmap1 = BitmapFactory.decodeResource(getResources(), i);
                    confettiBitmaps.add(bitmap1);

                    // A fresh Paint is used for each shape because each helper sets the colour of
                    // the paint it is given.
                    Paint paint = new Paint();
                    confettiBitmaps.add(createCircleBitmap(0xFFEA1028, 15, paint));
                    paint = new Paint();
                    confettiBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, paint));
                    paint = new Paint();
                    confettiBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, paint));
                    confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
                    confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
                    confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));

                    break;
                }
                case 9:
                    loadBalloonBlastBitmaps();
                    break;
                case 10:
                    loadHeartArrowBitmaps();
                    break;
                case 11:
                    loadGiftBoxBitmaps();
                    break;
                case 12:
                    loadCakeBitmaps();
                    break;
                case 13:
                    loadCrackerBitmaps();
                    break;
                case 14: {
                    // Four dancing frames, each screenWidth / 1.2 by screenWidth / 2.3, e.g. 900 x
                    // 469 on a 1080 px screen.
                    int[] dancingIds = new int[]{R.drawable.dancing_1, R.drawable.dancing_2,
                            R.drawable.dancing_3, R.drawable.dancing_4};

                    dancingBitmaps = new ArrayList<>();

                    Bitmap dancingBitmap;

                    int count = dancingIds.length;
                    int length = 0;
                    while (length < count) {
                        dancingBitmap = BitmapFactory.decodeResource(getResources(), dancingIds[length]);
                        dancingBitmap = Bitmap.createScaledBitmap(dancingBitmap,
                                (int) ((float) SelectBirthdayAnimations.this.screenWidth / 1.2f), (int) ((float) SelectBirthdayAnimations.this.screenWidth / 2.3f), true);
                        SelectBirthdayAnimations.this.dancingBitmaps.add(dancingBitmap);
                        length++;
                    }

                    // The same eight-item confetti set again.
                    confettiBitmaps = new ArrayList<>();

                    int confettiBitmap = R.drawable.confetti_1;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), confettiBitmap);
                    confettiBitmaps.add(bitmap);

                    confettiBitmap = R.drawable.confetti_2;
                    bitmap = BitmapFactory.decodeResource(getResources(), confettiBitmap);
                    confettiBitmaps.add(bitmap);

                    Paint paint = new Paint();
                    confettiBitmaps.add(createCircleBitmap(0xFFEA1028, 15, paint));
                    paint = new Paint();
                    confettiBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, paint));
                    paint = new Paint();
                    confettiBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, paint));
                    confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
                    confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
                    confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));

                    break;
                }
                case 15: {

                    // Only the confetti is built here; Text_Masking's shader image is decoded
                    // later in addviewtolayout.
                    confettiBitmaps = new ArrayList<>();

                    int circleColor1 = R.drawable.confetti_1;
                    Bitmap temp = BitmapFactory.decodeResource(getResources(), circleColor1);
                    confettiBitmaps.add(temp);

                    int circleColor = R.drawable.confetti_2;
                    temp = BitmapFactory.decodeResource(getResources(), circleColor);
                    confettiBitmaps.add(temp);

                    Paint paint = new Paint();
                    confettiBitmaps.add(createCircleBitmap(0xFFEA1028, 15, paint));
                    paint = new Paint();
                    confettiBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, paint));
                    paint = new Paint();
                    confettiBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, paint));
                    confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
                    confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
                    confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));

                    break;
                }
                case 16: {
                    // Five sun and flower images and four backgrounds, all kept at their decoded
                    // size.
                    int[] sunIds = new int[]{R.drawable.sun1, R.drawable.sun2, R.drawable.sun_rays,
                            R.drawable.flower, R.drawable.flower_circle};

                    int[] backgroundIds = new int[]{R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
                            R.drawable.bg4};

                    backgroundBitmaps = new ArrayList<>();

                    Bitmap backgroundBitmap;

                    int length4 = backgroundIds.length;
                    int n = 0;
                    while (n < length4) {
                        backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundIds[n]);
                        SelectBirthdayAnimations.this.backgroundBitmaps.add(backgroundBitmap);
                        n++;
                    }

                    sunBitmaps = new ArrayList<>();

                    Bitmap sunBitmap;

                    int length5 = sunIds.length;
                    int n2 = 0;
                    while (n2 < length5) {
                        sunBitmap = BitmapFactory.decodeResource(getResources(), sunIds[n2]);
                        SelectBirthdayAnimations.this.sunBitmaps.add(sunBitmap);
                        n2++;
                    }

                    break;
                }
                case 17:
                    loadFlowerBitmaps();
                    break;

                case 18:
                    loadFallingFlowerBitmaps();
                    break;

            }

            // Void task: results travel through the activity's fields, not through a return value.
            return null;
        }

        /**
         * Builds the two lists that the falling-flowers frame (case 18) uses.
         */
        private void loadFallingFlowerBitmaps() {
            int canvasWidth;
            int[] flowyIds = new int[]{R.drawable.flowy, R.drawable.flowy1, R.drawable.flowy2,
                    R.drawable.flowy3, R.drawable.flowy4, R.drawable.flowy5, R.drawable.flowy6,
                    R.drawable.flowy7, R.drawable.flowy8, R.drawable.flowy9, R.drawable.flowy10};

            int[] flowerLetterIds = new int[]{R.drawable.flower_h, R.drawable.flower_a, R.drawable.flower_p,
                    R.drawable.flowerp1, R.drawable.flower_y, R.drawable.flower_b, R.drawable.flower_i,
                    R.drawable.flower_r, R.drawable.flower_t, R.drawable.flower_h1, R.drawable.flower_d,
                    R.drawable.flower_a1, R.drawable.flower_y1};

            Bitmap bitmap4;
            // The bound 13 must match the length of flowerLetterIds. Each letter is 180 x 216 on a
            // 1080 px screen and is added to a new list.
            flowerLetterBitmaps = new ArrayList<>();
            for (int n = 0; n < 13; n++) {
                int flowerLetterBitmap = flowerLetterIds[n];
                bitmap4 = BitmapFactory.decodeResource(getResources(), flowerLetterBitmap);
                bitmap4 = Bitmap.createScaledBitmap(bitmap4, screenWidth / 6, screenWidth / 5, true);
                SelectBirthdayAnimations.this.flowerLetterBitmaps.add(bitmap4);
            }


            // Each flowy image is screenWidth / 4 square, e.g. 270 px, and is added to a new list.
            flowyBitmaps = new ArrayList<>();
            for (int flowyBitmap2 : flowyIds) {
                // The activity field flowerBitmap serves as the loop variable, so after the loop
                // it holds the last flowy image.
                flowerBitmap = BitmapFactory.decodeResource(getResources(), flowyBitmap2);
                flowerBitmap = Bitmap.createScaledBitmap(flowerBitmap,
                        (canvasWidth = SelectBirthdayAnimations.this.screenWidth) / 4, canvasWidth / 4, true);
                flowyBitmaps.add(flowerBitmap);
            }
        }

        /**
         * Builds the leaf list and the flower-emoji list for the flower frame (case 17).
         */
        private void loadFlowerBitmaps() {
            int canvasWidth;
            Bitmap bitmap3;
            Bitmap flowerEmojiBitmap;
            int[] flowerEmojiIds = new int[]{R.drawable.floweremoji2, R.drawable.floweremoji1, R.drawable.rose, R.drawable.flowergift};

            // Eight items in order: leaf1, leaf3, three 15 px helper shapes, then leaf3, leaf2 and
            // leaf1. The drawables keep their decoded size.
            leafBitmaps = new ArrayList<>();

            int leafBitmap = R.drawable.leaf1;
            bitmap3 = BitmapFactory.decodeResource(getResources(), leafBitmap);
            leafBitmaps.add(bitmap3);

            leafBitmap = R.drawable.leaf3;
            bitmap3 = BitmapFactory.decodeResource(getResources(), leafBitmap);
            leafBitmaps.add(bitmap3);

            Paint circlePaint = new Paint();
            leafBitmaps.add(createCircleBitmap(0xFFEA1028, 15, circlePaint));

            circlePaint = new Paint();
            leafBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, circlePaint));

            circlePaint = new Paint();
            leafBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, circlePaint));

            leafBitmap = R.drawable.leaf3;
            bitmap3 = BitmapFactory.decodeResource(getResources(), leafBitmap);
            leafBitmaps.add(bitmap3);

            leafBitmap = R.drawable.leaf2;
            bitmap3 = BitmapFactory.decodeResource(getResources(), leafBitmap);
            leafBitmaps.add(bitmap3);

            leafBitmap = R.drawable.leaf1;
            bitmap3 = BitmapFactory.decodeResource(getResources(), leafBitmap);
            leafBitmaps.add(bitmap3);

            // Each flower emoji is screenWidth / 5 square, e.g. 216 px, and is added to a new list.
            flowerEmojiBitmaps = new ArrayList<>();
            for (int n : flowerEmojiIds) {
                flowerEmojiBitmap = BitmapFactory.decodeResource(getResources(), n);
                flowerEmojiBitmap = Bitmap.createScaledBitmap(flowerEmojiBitmap,
                        (canvasWidth = SelectBirthdayAnimations.this.screenWidth) / 5, canvasWidth / 5, true);
                flowerEmojiBitmaps.add(flowerEmojiBitmap);
            }
        }

        /**
         * Builds the images for the heart-arrow frame (case 10) and refreshes the two square photo
         * copies from photoBitmap.
         */
        private void loadHeartArrowBitmaps() {
            int canvasWidth;
            Bitmap loadingBitmap;

            SelectBirthdayAnimations.this.scaledPhotoBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.photoBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);
            SelectBirthdayAnimations.this.squarePhotoBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.photoBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);

            loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
            // canvasWidth = screenWidth / 4 is assigned inside the argument list and reused as the
            // height, giving 270 x 270 on a 1080 px screen. The next assignment to dip_arrowBitmap
            // replaces this result.
            dip_arrowBitmap = Bitmap.createScaledBitmap(loadingBitmap, canvasWidth = SelectBirthdayAnimations.this.screenWidth / 4, canvasWidth, true);
            SelectBirthdayAnimations.this.decorBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.s323);

            // dip_arrowBitmap ends up as the dip_arrow drawable at its decoded size, and that is
            // the bitmap MaskView receives.
            dip_arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dip_arrow);
            heart_of_arrowBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.heart_of_arrow2);
            ballonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ballon);
            heart_of_arrowBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.heart_of_arrow);
            // Both hearts are screenWidth / 1.5 square, e.g. 720 px, and the balloon screenWidth /
            // 10, e.g. 108 px.
            heart_of_arrowBitmap1 = Bitmap.createScaledBitmap(heart_of_arrowBitmap1, canvasWidth = (int) ((float) SelectBirthdayAnimations.this.screenWidth / 1.5f), canvasWidth, true);
            heart_of_arrowBitmap2 = Bitmap.createScaledBitmap(heart_of_arrowBitmap2, canvasWidth = (int) ((float) SelectBirthdayAnimations.this.screenWidth / 1.5f), canvasWidth, true);
            ballonBitmap = Bitmap.createScaledBitmap(ballonBitmap, canvasWidth = (int) ((float) SelectBirthdayAnimations.this.screenWidth / 10.0f), canvasWidth, true);
            // 0.05 times 4 is 0.2 of the width, so the decor is about 216 px square on a 1080 px
            // screen.
            SelectBirthdayAnimations.this.decorBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.decorBitmap, canvasWidth = (int) ((float) SelectBirthdayAnimations.this.screenWidth * 0.05f * 4.0f), canvasWidth, true);
        }

        /**
         * Builds the balloons, gifts, arrow and confetti for the gift box frame (case 11).
         * giftBitmap is a separate screenWidth / 5 square, e.g. 216 px.
         */
        private void loadGiftBoxBitmaps() {
            int[] balloonIds = new int[]{R.drawable.ballon1, R.drawable.ballon2, R.drawable.ballon3};
            Bitmap bitmap;
            int[] giftIds = new int[]{R.drawable.gift1, R.drawable.gift2, R.drawable.gift3};
            giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gift1);
            giftBitmap = Bitmap.createScaledBitmap(giftBitmap, SelectBirthdayAnimations.this.screenWidth / 5, SelectBirthdayAnimations.this.screenWidth / 5, true);
            arrowBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.arrow);
            balloonBitmaps = new ArrayList<>();

            // This local shadows the field of the same name and is set from the field on every
            // pass.
            int screenWidth;
            for (int i = 0; i < 3; i++) {
                bitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), balloonIds[i]);
                screenWidth = SelectBirthdayAnimations.this.screenWidth;
                // Balloons keep their decoded height. Widths are 216, 240 and 216 on a 1080 px
                // screen, the middle one using / 4.5.
                bitmap = Bitmap.createScaledBitmap(bitmap, 1 == i ? (int) ((float) screenWidth / 4.5f) : screenWidth / 5, bitmap.getHeight(), true);
                SelectBirthdayAnimations.this.balloonBitmaps.add(bitmap);
            }

            giftBitmaps = new ArrayList<>();

            for (int i = 0; i < 3; i++) {
                bitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), giftIds[i]);
                screenWidth = SelectBirthdayAnimations.this.screenWidth;
                // Gifts are screenWidth / 5 tall. Widths are 216, 229 and 216 on a 1080 px screen,
                // the middle one using / 4.7.
                bitmap = Bitmap.createScaledBitmap(bitmap, 1 == i ? (int) ((float) screenWidth / 4.7f) : screenWidth / 5, screenWidth / 5, true);
                SelectBirthdayAnimations.this.giftBitmaps.add(bitmap);
            }

            // The eight-item confetti set, built the same way as in cases 3, 8, 14 and 15.
            confettiBitmaps = new ArrayList<>();

            int confettiBitmapId = R.drawable.confetti_1;
            Bitmap temp = BitmapFactory.decodeResource(getResources(), confettiBitmapId);
            confettiBitmaps.add(temp);

            confettiBitmapId = R.drawable.confetti_2;
            temp = BitmapFactory.decodeResource(getResources(), confettiBitmapId);
            confettiBitmaps.add(temp);

            confettiBitmaps.add(createCircleBitmap(0xFFEA1028, 15, new Paint()));
            confettiBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, new Paint()));
            confettiBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, new Paint()));
            confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
            confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
            confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));
        }

        /**
         * The pop image stays at its decoded size. The balloon is 154 x 276 on a 1080 px screen,
         * as in the other balloon cases.
         */
        private void loadBalloonBlastBitmaps() {
            balloonPopBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.balloon_pop);
            SelectBirthdayAnimations.this.balloon1Bitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.balloon1);
            SelectBirthdayAnimations.this.balloon1Bitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.balloon1Bitmap, SelectBirthdayAnimations.this.screenWidth / 7, (int) ((float) SelectBirthdayAnimations.this.screenWidth / 3.9f), true);
        }

        /**
         * The id order places letter13 after letter7 and letter12 after letter9; the list keeps
         * that order. The background becomes a full screenWidth square.
         */
        private void loadCandleBitmaps() {
            int[] candleIds = new int[]{R.drawable.candle_letter1, R.drawable.candle_letter2,
                    R.drawable.candle_letter3, R.drawable.candle_letter4, R.drawable.candle_letter5,
                    R.drawable.candle_letter6, R.drawable.candle_letter7, R.drawable.candle_letter13,
                    R.drawable.candle_letter8, R.drawable.candle_letter9, R.drawable.candle_letter12,
                    R.drawable.candle_letter10, R.drawable.candle_letter11};
            SelectBirthdayAnimations.this.color_img1 = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.candles_back);
            SelectBirthdayAnimations.this.color_img1 = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.color_img1, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);

            candleBitmaps = new ArrayList<>();
            // The bound 13 matches candleIds. Each candle is screenWidth / 13 wide, e.g. 83 px on
            // a 1080 px screen, and keeps its decoded height.
            for (int i = 0; i < 13; i++) {
                int imageId = candleIds[i];
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
                bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 13, bitmap.getHeight(), true);
                candleBitmaps.add(bitmap);
            }
        }

        /**
         * Blast and cup cake images keep their decoded size. Both crackers are decoded before the
         * try block so the fallback can scale them.
         */
        private void loadCrackerBitmaps() {
            blast1Bitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.blast1);
            blast2Bitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.blast2);
            cupCakeBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.cup_cake);
            cracker2Bitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.cracker2);

            cracker1Bitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.cracker1);
            try {
                // Widths are fixed at 14 and 13 px. Heights follow the screen: 540 and 432 on a
                // 1080 px screen.
                SelectBirthdayAnimations.this.cracker1Bitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.cracker1Bitmap, 14, SelectBirthdayAnimations.this.screenWidth / 2, true);
                SelectBirthdayAnimations.this.cracker2Bitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.cracker2Bitmap, 13, (int) ((float) SelectBirthdayAnimations.this.screenWidth / 2.5f), true);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                SelectBirthdayAnimations.this.cracker1Bitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.cracker1Bitmap, SelectBirthdayAnimations.this.cracker1Bitmap.getWidth(), SelectBirthdayAnimations.this.screenWidth / 2, true);
                SelectBirthdayAnimations.this.cracker2Bitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.cracker2Bitmap, SelectBirthdayAnimations.this.cracker1Bitmap.getWidth(), (int) ((float) SelectBirthdayAnimations.this.screenWidth / 2.5f), true);
            }
        }

        /**
         * Builds the images for the cake frame (case 12). Only the background becomes a full
         * screenWidth square.
         */
        private void loadCakeBitmaps() {
            SelectBirthdayAnimations.this.cakeBackBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.cakeback);
            SelectBirthdayAnimations.this.cakeBackBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.cakeBackBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.screenWidth, true);
            SelectBirthdayAnimations.this.cakePieceBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.cake_piece);
            SelectBirthdayAnimations.this.plateBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.plate);

            // The plate becomes screenWidth wide and the cake piece screenWidth / 1.5 wide, e.g.
            // 720 px. Both keep the heights they were decoded with.
            SelectBirthdayAnimations.this.plateBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.plateBitmap, SelectBirthdayAnimations.this.screenWidth, SelectBirthdayAnimations.this.plateBitmap.getHeight(), true);
            SelectBirthdayAnimations.this.cakePieceBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.cakePieceBitmap, (int) ((float) SelectBirthdayAnimations.this.screenWidth / 1.5f), SelectBirthdayAnimations.this.cakePieceBitmap.getHeight(), true);
            SelectBirthdayAnimations.this.candlesBitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.candels);
        }

        /**
         * Builds everything the guitar frame (case 5) needs.
         */
        private void loadGuitarBitmaps() {
            int[] guitarIds = new int[]{R.drawable.gitar_h, R.drawable.gitar_a, R.drawable.gitar_p,
                    R.drawable.gitar_pp, R.drawable.gitar_y, R.drawable.gitar_b, R.drawable.gitar_i,
                    R.drawable.gitar_r, R.drawable.gitar_t, R.drawable.gitar_hh, R.drawable.gitar_d,
                    R.drawable.gitar_aa, R.drawable.gitar_yy};

            int[] musicNoteIds = new int[]{R.drawable.music1, R.drawable.music2, R.drawable.music3, R.drawable.music4};

            // Five images kept at their decoded size: music1 to music4, then music3 a second time.
            musicBitmaps = new ArrayList<>();

            int musicBitmapId = R.drawable.music1;
            Bitmap musicBitmap = BitmapFactory.decodeResource(getResources(), musicBitmapId);
            musicBitmaps.add(musicBitmap);

            musicBitmapId = R.drawable.music2;
            musicBitmap = BitmapFactory.decodeResource(getResources(), musicBitmapId);
            musicBitmaps.add(musicBitmap);

            musicBitmapId = R.drawable.music3;
            musicBitmap = BitmapFactory.decodeResource(getResources(), musicBitmapId);
            musicBitmaps.add(musicBitmap);

            musicBitmapId = R.drawable.music4;
            musicBitmap = BitmapFactory.decodeResource(getResources(), musicBitmapId);
            musicBitmaps.add(musicBitmap);

            musicBitmapId = R.drawable.music3;
            musicBitmap = BitmapFactory.decodeResource(getResources(), musicBitmapId);
            musicBitmaps.add(musicBitmap);

            // n holds a drawable id here and is reused below as a size holder.
            int n = R.drawable.balloon1;
            SelectBirthdayAnimations.this.balloon1Bitmap = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), n);
            SelectBirthdayAnimations.this.balloon1Bitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.balloon1Bitmap, SelectBirthdayAnimations.this.screenWidth / 7, (int) ((float) SelectBirthdayAnimations.this.screenWidth / 3.9f), true);


            SelectBirthdayAnimations.this.gitar = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.geitar);
            SelectBirthdayAnimations.this.stick = BitmapFactory.decodeResource(SelectBirthdayAnimations.this.getResources(), R.drawable.stick);

            // The guitar becomes screenWidth / 2 square and the stick screenWidth / 3 square, e.g.
            // 540 and 360 px.
            SelectBirthdayAnimations.this.gitar = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.gitar, n = SelectBirthdayAnimations.this.screenWidth / 2, n, true);
            SelectBirthdayAnimations.this.stick = Bitmap.createScaledBitmap(SelectBirthdayAnimations.this.stick, n = SelectBirthdayAnimations.this.screenWidth / 3, n, true);


            int screenWidth1;
            int count = musicNoteIds.length;
            int k = 0;
            musicNoteBitmaps = new ArrayList<>();
            while (k < count) {
                Bitmap musicNoteBitmap = BitmapFactory.decodeResource(getResources(), musicNoteIds[k]);
                // Each note is 216 x 372 on a 1080 px screen and is added to the new list.
                musicNoteBitmap = Bitmap.createScaledBitmap(musicNoteBitmap,
                        (screenWidth1 = SelectBirthdayAnimations.this.screenWidth) / 5, (int) ((float) screenWidth1 / 2.9f), true);
                SelectBirthdayAnimations.this.musicNoteBitmaps.add(musicNoteBitmap);
                k++;
            }

            guitarBitmaps = new ArrayList<>();
            // Thirteen guitar letters, in the same order as the other letter arrays.
            for (int guitarBitmapId : guitarIds) {
                Bitmap guitarBitmap = BitmapFactory.decodeResource(getResources(), guitarBitmapId);
                // Each guitar letter is screenWidth / 9 square, e.g. 120 px, and is added to the
                // new list.
                guitarBitmap = Bitmap.createScaledBitmap(guitarBitmap,
                        (screenWidth1 = SelectBirthdayAnimations.this.screenWidth) / 9, screenWidth1 / 9, true);
                SelectBirthdayAnimations.this.guitarBitmaps.add(guitarBitmap);
            }
        }

    }

    /**
     * Stores the index in the shared static, then starts a new load. When it finishes, the load
     * replaces the shown frame. Call it on the main thread, since AsyncTask.execute must be
     * started from there.
     */
    public void setFrame(int position) {
        Constants.pager_postion = position;
        new Load_Images().execute();
    }

    /**
     * Static getters return the private bitmap of the given instance. Each returns null until the
     * load case that fills that field has run.
     */
    public static Bitmap getColorImg1(SelectBirthdayAnimations selectBirthdayAnimations) {
        return selectBirthdayAnimations.color_img1;
    }

    public static Bitmap getMask4(SelectBirthdayAnimations selectBirthdayAnimations) {
        return selectBirthdayAnimations.mask4;
    }

    public static Bitmap getShapeframe4(SelectBirthdayAnimations selectBirthdayAnimations) {
        return selectBirthdayAnimations.shapeframe4;
    }

    public static Bitmap getSnow(SelectBirthdayAnimations selectBirthdayAnimations) {
        return selectBirthdayAnimations.snow;
    }

    public static Bitmap getMask6(SelectBirthdayAnimations selectBirthdayAnimations) {
        return selectBirthdayAnimations.mask6;
    }

    public static Bitmap getShapeframe3(SelectBirthdayAnimations selectBirthdayAnimations) {
        return selectBirthdayAnimations.shapeframe3;
    }

    public static Bitmap getMask3(SelectBirthdayAnimations selectBirthdayAnimations) {
        return selectBirthdayAnimations.mask3;
    }

    public static Bitmap getColorImg2(SelectBirthdayAnimations selectBirthdayAnimations) {
        return selectBirthdayAnimations.color_img2;
    }

    public static Bitmap getStick(SelectBirthdayAnimations selectBirthdayAnimations) {
        return selectBirthdayAnimations.stick;
    }

    public static Bitmap getGitar(SelectBirthdayAnimations selectBirthdayAnimations) {
        return selectBirthdayAnimations.gitar;
    }

    /**
     * Each static setter stores the bitmap in the given instance and returns the same reference,
     * which lets case 3 of the loader pass a getter's scaled result straight into a setter.
     */
    public static Bitmap setShapeframe3(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.shapeframe3 = bitmap;
        return bitmap;
    }

    public static Bitmap setMask3(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.mask3 = bitmap;
        return bitmap;
    }

    public static Bitmap setShapeframe6(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.shapeframe6 = bitmap;
        return bitmap;
    }

    public static Bitmap setColorImg2(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.color_img2 = bitmap;
        return bitmap;
    }

    public static Bitmap setMask6(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.mask6 = bitmap;
        return bitmap;
    }

    public static Bitmap setMask4(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.mask4 = bitmap;
        return bitmap;
    }

    public static Bitmap setSnow(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.snow = bitmap;
        return bitmap;
    }

    public static Bitmap setStick(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.stick = bitmap;
        return bitmap;
    }

    public static Bitmap setGitar(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.gitar = bitmap;
        return bitmap;
    }

    public static Bitmap setColorImg1(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.color_img1 = bitmap;
        return bitmap;
    }

    public static Bitmap setShapeframe5(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.shapeframe5 = bitmap;
        return bitmap;
    }

    public static Bitmap setShapeframe4(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.shapeframe4 = bitmap;
        return bitmap;
    }

    public static Bitmap setMask5(SelectBirthdayAnimations selectBirthdayAnimations, Bitmap bitmap) {
        selectBirthdayAnimations.mask5 = bitmap;
        return bitmap;
    }
}
