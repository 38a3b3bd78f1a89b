/*
 * Shows a looping birthday animation of the user's photo for one of nineteen themes chosen by
 * Constants.pager_postion, and turns it into a video on request. onCreate scales the photo to a
 * screen-width square, plays the first bundled ringtone, decodes only the chosen theme's bitmaps
 * and ends with addPipView, which puts the theme view in mainfront and binds play/pause. Toolbar
 * actions leave through startActivityForResult and come back through onActivityResult, keyed by
 * request code. Saving hands a snapshot of total_video_view to the theme view with its save flag
 * set. The onframecapture overloads then take the frames, the progress and the finished file,
 * which opens VideoPlayActivity.
 */
package com.dalritia.birthdayMVMaster.animations;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dalritia.Audio.Ringtone;
import com.dalritia.Audio.RingtoneHelper;
import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.TextActivity;
import com.dalritia.adapters.FrameAdapter2;
import com.dalritia.adapters.StickerActivity;
import com.dalritia.birthdayMVMaster.animations.Util.BitmapUtil;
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
import com.dalritia.music.MusicActivity;
import com.dalritia.slideshow.activity.VideoPlayActivity;
import com.dalritia.slideshow.video_maker.data.MusicData;
import com.dalritia.unified.GalaxyAdsUtils;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Two Interfaceclass types are implemented, one from this package and one from
 * com.dalritia.interfaces. The onframecapture overloads below override their methods and take a
 * captured frame bitmap, the finished video file, a progress percentage, and a call with no
 * argument that changes the status text. FrameAdapter2.FrameClicked is implemented through
 * OnFrameClicked.
 */
public class BirthdayAnimationPreview extends AppCompatActivity implements Interfaceclass, View.OnClickListener, com.dalritia.interfaces.Interfaceclass, FrameAdapter2.FrameClicked {

    /**
     * The log tag of saveBitmaps.
     */
    private static final String TAG = "Hello";
    /**
     * Tag passed with each image sticker to stickerView.addSticker; text stickers are added with
     * the tag "text" instead.
     */
    public String STICKER_SYMBOL = "stickerSymbol";
    /**
     * Single horizontal row listing frameResIds. The frames button toggles it between VISIBLE and
     * INVISIBLE, and a back press hides it before it would finish the activity.
     */
    private RecyclerView rvframes_frag;
    public TextView saveSelectView;
    /**
     * Index 0 is the no-frame entry. setFrame clears frameView for 0 and shows frameResIds[id] for
     * any other id, so id 3 shows R.drawable.f3. getFrame reads the same array with the stored
     * index.
     */
    public int[] frameResIds = {
            R.drawable.frame_none,
            R.drawable.f1,
            R.drawable.f2,
            R.drawable.f3,
            R.drawable.f4,
            R.drawable.f5,
            R.drawable.f6,
            R.drawable.f7,
            R.drawable.f8,
            R.drawable.f9,
            R.drawable.f10
    };
    public ArrayList<Bitmap> pipBitmaps = new ArrayList<>();
    /**
     * The next frame file number in saveFrameImage. Frame 150 is also the thumbnail on API 27 and
     * above.
     */
    public int imageCounter = 0;
    /**
     * Falling flower frames for theme 19. Like the other lists created here at field time, it is
     * filled in onCreate only for its own theme, so it is empty, never null, otherwise.
     */
    public ArrayList<Bitmap> fallingFlowerBitmaps = new ArrayList<>();
    /**
     * Built at construction and given its data source in createAudio. restartMusic releases it and
     * swaps in a new instance, and onDestroy releases whichever instance is current.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Thirteen candle letters for theme 8, kept in the order of the resource array in onCreate.
     */
    public ArrayList<Bitmap> candleBitmaps = new ArrayList<>();
    /**
     * Four flower pictures for theme 18, each a square one fifth of the screen width.
     */
    public ArrayList<Bitmap> flowerBitmaps = new ArrayList<>();
    /**
     * Thirteen letter bitmaps, filled in onCreate for theme 3 or for theme 7. Only one of those
     * cases runs per activity, so the list holds thirteen entries.
     */
    public ArrayList<Bitmap> bdayBitmaps = new ArrayList<>();
    /**
     * Thirteen guitar letter bitmaps for theme 6, each a square one ninth of the screen width.
     */
    public ArrayList<Bitmap> guitarBitmaps = new ArrayList<>();
    /**
     * Four music note bitmaps for theme 6, scaled taller than they are wide.
     */
    public ArrayList<Bitmap> musicBitmaps = new ArrayList<>();
    /**
     * Thirteen flower letters for theme 19, each one sixth of the width wide and one fifth tall.
     */
    public ArrayList<Bitmap> petalBitmaps = new ArrayList<>();
    /**
     * Loaded in onCreate before createAudio runs. createAudio reads element 0 outside its try
     * block, so the list must hold at least one ringtone or onCreate throws.
     */
    public List<Ringtone> ringtones;
    /**
     * True while the play/pause button has the animation stopped. togglePlayPause flips it, and
     * the save path sets it back to false when it restarts the view.
     */
    public boolean isPaused = false;
    // Set by onPause when it pauses playing music, so onResume starts only that music again.
    private boolean musicPausedInBackground;
    /**
     * Weak reference to this activity, used as the Context for theme views, dialogs, intents and
     * permission checks.
     */
    public WeakReference<BirthdayAnimationPreview> activityRef = new WeakReference<>(this);
    /**
     * Fetched once at construction. displayInterstitial takes the callback that goes on to
     * passActivity.
     */
    public GalaxyAdsUtils adsUtils = MyApplication.getInstance().getGalaxyAdsUtils();
    /**
     * Registered during field initialisation because the Activity Result API requires registration
     * before the activity reaches STARTED. The granted flag goes to handlePermissionResult.
     */
    public ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::handlePermissionResult);
    /**
     * Theme 11 view. addPipView builds it in preview mode, and the save path replaces it with one
     * built with the save flag and the snapshot.
     */
    public MaskView maskView;
    /**
     * Set once in onCreate. saveBitmaps names the thumbnail Image-<this value>.jpg, so each
     * activity instance writes its own thumbnail file.
     */
    public long startTimeMillis;
    public GiftBox_balloon giftBox_balloon;
    /**
     * Width in pixels from the display metrics; nearly every bitmap is scaled from it. On a
     * 1080-pixel display the preview area is 1080 by 1080, and balloonBitmap becomes 1080 / 7 =
     * 154 by (int)(1080 / 3.9) = 276.
     */
    public int screenWidth;
    public ImageView frameView;
    public Balloons_Blast balloons_blast;
    public Cake_Formation cake_formation;
    public Text_Masking textMasking;
    public Emoji_Animation emoji_animation;
    public Candles_Theme candles_theme;
    public Text_Swing text_swing;
    public Dancing_Bday dancing_bday;
    public Cake_Cracker cake_cracker;
    public Love_Butterfly love_butterfly;
    public ArrayList<Bitmap> sunBitmaps;
    public BdayView bdayView;
    public StickerView stickerView;
    public ImageView playPauseView;
    public ArrayList<Bitmap> balloonBitmaps;
    public ArrayList<Bitmap> giftBitmaps;
    public Bitmap arrowBitmap;
    public ArrayList<Bitmap> confettiBitmaps;
    public ArrayList<Bitmap> ribbonBitmaps;
    public ArrayList<Bitmap> emojiBitmaps;
    public ArrayList<Bitmap> dancingBitmaps;
    public ArrayList<Bitmap> backgroundBitmaps;
    public Flower flowerView;
    public FallingFlowers fallingFlowersView;
    public Bitmap mainBitmap;
    public ArrayList<Bitmap> leafBitmaps;
    /**
     * Height in pixels, passed only to PipView5, Gietar and BdayView.
     */
    public int screenHeight;
    /**
     * Starts false. onframecapture(File) sets it on its first run, and nothing in this class
     * clears it.
     */
    public boolean video_created;
    /**
     * Index into frameResIds last given to setFrame. It starts at 0, the no-frame entry.
     */
    private int frame;
    /**
     * Zero-based theme index copied from Constants.pager_postion in onCreate. Every switch in this
     * class uses pagerPosition + 1, so position 0 is theme 1.
     */
    public int pagerPosition;
    private ImageView loadingImageView;
    private RelativeLayout total_video_view;
    private RelativeLayout mainfront;
    /**
     * Set to true whenever createAudio or restartMusic gets a player started.
     */
    public boolean audioadded;
    public LinearLayout changeGalleryLayout;
    public LinearLayout audioButtonLayout;
    public LinearLayout textStickersLayout;
    public LinearLayout stickerButtonLayout;
    public LinearLayout framesSelectionLayout;
    private MyApplication application;
    /**
     * Which tool asked for the interstitial: 2 for stickers, 3 for text, 4 for music. passActivity
     * reads it after the ad callback to pick the activity and the request code.
     */
    private int click;
    /**
     * dip_arrowBitmap through decorBitmap, together with bg1, are the theme 11 inputs for
     * MaskView. They are filled in onCreate and also exposed through the static getters.
     */
    private Bitmap dip_arrowBitmap;
    private Bitmap heart_of_arrowBitmap1;
    private Bitmap heart_of_arrowBitmap2;
    private Bitmap ballonBitmap;
    private Bitmap decorBitmap;
    private Bitmap bg1;
    /**
     * Blurred copy of mainBitmap as a screen-width square, made in onCreate only for themes 1 to
     * 4. onActivityResult redoes the blur only when this is non-null.
     */
    private Bitmap blurredBitmap;
    /**
     * The numbers on mask and shapeframe don't match theme numbers: 4 serves theme 1, 5 serves
     * theme 2, 6 serves theme 3 and 3 serves theme 4.
     */
    private Bitmap mask3, mask4, mask5, mask6;
    private Bitmap shapeframe3, shapeframe4, shapeframe5, shapeframe6;
    private Bitmap gitar;
    private Bitmap stick;
    /**
     * Theme 8 backdrop, a screen-width square.
     */
    private Bitmap candlesBackBitmap;
    /**
     * Five note icons for theme 6 at their decoded size; music3 appears twice.
     */
    private ArrayList<Bitmap> musicIconBitmaps;
    private Gietar gietar;
    /**
     * Shared balloon, 1/7 by 1/3.9 of the width, decoded for themes 2, 3, 4, 6, 7 and 10.
     */
    public Bitmap balloonBitmap;
    /**
     * Theme 10 pop image, left at its decoded size.
     */
    public Bitmap balloonPopBitmap;
    public Bitmap cupCakeBitmap;
    public Bitmap crackerBitmap;
    public Bitmap crackerBitmap2;
    /**
     * Theme 14 blast images, left at their decoded size.
     */
    public Bitmap blastBitmap1;
    public Bitmap blastBitmap2;

    /**
     * Theme 13 inputs: the plate at full width and native height, the cake piece at two thirds of
     * the width, the candles at decoded size and the back as a screen-width square.
     */
    public Bitmap plateBitmap;
    public Bitmap cakePieceBitmap;
    public Bitmap candlesBitmap;
    public Bitmap cakeBackBitmap, butterflyBackBitmap;
    /**
     * Eight butterfly frames, each a square one tenth of the width, built for themes 5 and 17.
     */
    public ArrayList<Bitmap> butterflyBitmaps;
    public int[] butterflyFrameIds;

    /**
     * Theme views for themes 4, 1, 3 and 2 in that order. Each stays null for every other theme,
     * and the static getters return them as they stand.
     */
    private PipView3 pipView3;
    private PipView4 pipView4;
    private PipView5 pipView5;
    private PipView8 pipView8;

    /**
     * Screen-width copy of mainBitmap for MaskView, rebuilt together with bg1 whenever a cropped
     * photo arrives.
     */
    private Bitmap scaledMainBitmap;
    /**
     * Built once in onCreate by loadDialogWithPercentage and shown when saving starts.
     * rocket_text, loadingImageView and textview_percentage are looked up inside it.
     */
    private Dialog progressDialog;
    private TextView rocket_text;
    private TextView textview_percentage;
    /**
     * Theme 1 snow image, a square of width / 4.8: 225 pixels on a 1080-pixel screen.
     */
    private Bitmap snow;
    /**
     * Two decorations at decoded size, passed to PipView5 for theme 3.
     */
    public ArrayList<Bitmap> mugguBitmaps;
    /**
     * Last finished video, set by openVideoPlayback before it builds the playback intent.
     */
    private File file;
    /**
     * Becomes true after the first saveBitmaps call whether or not the write succeeded, so the
     * thumbnail is written at most once per activity.
     */
    private boolean save;


    /**
     * Builds the animation view for the current theme inside mainfront. Existing children are
     * removed first, so calling this again after the image changes replaces the view rather than
     * stacking a second one. An unknown theme number returns before setPlayPauseListener, which leaves
     * the play/pause button without a listener.
     */
    private void addPipView() {
        mainfront.removeAllViews();
        // Every theme switch in this class works on pagerPosition + 1. The case numbers here must
        // stay in step with onCreate, togglePlayPause and the save path.
        int themeNumber = pagerPosition + 1;
        switch (themeNumber) {
            case 1:
                pipView4 = new PipView4(activityRef.get(), screenWidth, mainBitmap, blurredBitmap, mask4, shapeframe4, snow, ribbonBitmaps);
                mainfront.addView(pipView4);
                break;
            case 2:
                pipView8 = new PipView8(activityRef.get(), mainBitmap, blurredBitmap, shapeframe5, screenWidth, balloonBitmap, mask5);
                mainfront.addView(pipView8);
                break;
            case 3:
                // false and null put PipView5 in preview mode. The save path keeps this instance
                // and turns saving on with setsavetrue rather than rebuilding it.
                pipView5 = new PipView5(activityRef.get(), screenWidth, mainBitmap, blurredBitmap, mask6, shapeframe6, null, balloonBitmap, bdayBitmaps, false, mugguBitmaps, screenHeight);
                mainfront.addView(pipView5);
                break;
            case 4:
                pipView3 = new PipView3(activityRef.get(), screenWidth, mainBitmap, blurredBitmap, mask3, shapeframe3, pipBitmaps, balloonBitmap, false, confettiBitmaps);
                mainfront.addView(pipView3);
                break;
            case 5:
                // Preview mode again, with false and null. For theme 5 the save path discards this
                // view and builds a new Love_Butterfly with true and the snapshot, so both
                // constructor calls must keep the same other arguments.
                love_butterfly = new Love_Butterfly(this, screenWidth, mainBitmap, mainBitmap, butterflyBitmaps, butterflyBackBitmap, false, null);
                mainfront.addView(love_butterfly);
                break;
            case 6:
                gietar = new Gietar(this, screenHeight, screenWidth, mainBitmap, gitar, stick, guitarBitmaps, musicIconBitmaps, balloonBitmap, musicBitmaps);
                mainfront.addView(gietar);
                break;
            case 7:
                bdayView = new BdayView(this, bdayBitmaps, screenWidth, screenHeight, mainBitmap, balloonBitmap);
                mainfront.addView(bdayView);
                break;
            case 8:
                candles_theme = new Candles_Theme(this, candleBitmaps, mainBitmap, screenWidth, candlesBackBitmap);
                mainfront.addView(candles_theme);
                break;
            case 9:
                emoji_animation = new Emoji_Animation(this, screenWidth, mainBitmap, emojiBitmaps, confettiBitmaps);
                mainfront.addView(emoji_animation);
                break;
            case 10:
                balloons_blast = new Balloons_Blast(this, mainBitmap, balloonBitmap, screenWidth, balloonPopBitmap);
                mainfront.addView(balloons_blast);
                break;
            case 11:
                // MaskView takes the theme 11 bitmaps prepared in onCreate. As with theme 5, the
                // save path rebuilds it with the save flag and the snapshot.
                maskView = new MaskView(this, dip_arrowBitmap, bg1, screenWidth, heart_of_arrowBitmap1, heart_of_arrowBitmap2, ballonBitmap, decorBitmap, scaledMainBitmap, false, null);
                mainfront.addView(maskView);
                break;
            case 12:
                System.out.println("jvhkjv   11111" + mainBitmap + "    " + balloonBitmaps.size() + "  " + giftBitmaps.size() + "      " + arrowBitmap.getWidth() + "   " + confettiBitmaps.size());
                giftBox_balloon = new GiftBox_balloon(this, mainBitmap, balloonBitmaps, giftBitmaps, screenWidth, arrowBitmap, confettiBitmaps);
                mainfront.addView(giftBox_balloon);
                break;
            case 13:
                // Theme 13 is rebuilt for saving in the same way, with true and the snapshot in
                // place of false and null.
                cake_formation = new Cake_Formation(this, screenWidth, plateBitmap, cakePieceBitmap, candlesBitmap, mainBitmap, cakeBackBitmap, false, null);
                mainfront.addView(cake_formation);
                break;
            case 14:
                cake_cracker = new Cake_Cracker(this, mainBitmap, cupCakeBitmap, crackerBitmap, crackerBitmap2, blastBitmap1, blastBitmap2, screenWidth);
                mainfront.addView(cake_cracker);
                break;
            case 15:
                dancing_bday = new Dancing_Bday(this, screenWidth, mainBitmap, dancingBitmaps, confettiBitmaps);
                mainfront.addView(dancing_bday);
                break;
            case 16:
                // Decoded at full resource size on every call, so each photo change decodes it
                // again.
                Bitmap shaderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shader_img);
                textMasking = new Text_Masking(this, mainBitmap, shaderBitmap, screenWidth, confettiBitmaps);
                mainfront.addView(textMasking);
                break;
            case 17:
                Bitmap birdBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bird);
                text_swing = new Text_Swing(this, mainBitmap, backgroundBitmaps, screenWidth, birdBitmap, sunBitmaps, butterflyBitmaps);
                mainfront.addView(text_swing);
                break;
            case 18:
                flowerView = new Flower(this, screenWidth, mainBitmap, flowerBitmaps, leafBitmaps);
                mainfront.addView(flowerView);
                break;
            case 19:
                fallingFlowersView = new FallingFlowers(this, mainBitmap, screenWidth, fallingFlowerBitmaps, petalBitmaps);
                mainfront.addView(fallingFlowersView);
                break;
            default:
                return;
        }
        // Only the nineteen known themes reach this point. The stored lambda captures themeNumber
        // so togglePlayPause knows which view field to drive.
        setPlayPauseListener(themeNumber);
    }

    /**
     * Copies the first ringtone asset to files/music/temp1.mp4, registers that path with the
     * application and starts it looping on the field player. onCreate calls it once, on the player
     * created at construction.
     */
    private void createAudio() {
        String root = getFilesDir().getPath();
        File myDir = new File(root + "/music/");
        // mkdirs returns false when the folder already exists, so the result is only printed.
        boolean isCreated = myDir.mkdirs();
        System.out.println(isCreated);
        File file = new File(myDir, "temp1.mp4");
        // A copy left over from an earlier run is deleted, so the asset is written into a new
        // file.
        if (file.exists()) {
            Constants.deleteFile(file);
        }
        // get(0) sits outside the try, so an empty ringtone list throws out of onCreate instead of
        // being caught below.
        String assetPath = "ringtones/" + ringtones.get(0).getAudioFilename();
        try (InputStream open = getAssets().open(assetPath);
             FileOutputStream out = new FileOutputStream(file)) {
            // Streams the asset in 1024-byte chunks until read returns -1. A 2500-byte asset is
            // written as 1024, 1024 and 452 bytes. Both streams close when the try is left.
            byte[] buf = new byte[1024];
            int len;
            while ((len = open.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The path is registered with the application before playback starts. restartMusic
            // later plays from application.getMusicData().
            MyApplication.getInstance().createMusicData(file.toString());
            mediaPlayer.setDataSource(file.toString());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Looping is switched on after start, which MediaPlayer allows in the started state.
            mediaPlayer.setLooping(true);
            audioadded = true;
        } catch (Exception e) {
            System.out.println("Exp" + e.getMessage());
        }
    }


    /**
     * Writes the bitmap once as a JPEG thumbnail under files/BirthdayVideoMaker/.Thumbs, named
     * from startTimeMillis. saveFrameImage calls it for frame 150 on API 27 and above.
     */
    private void saveBitmaps(Bitmap mBitmap)
    {
        if (!save) {
            String str = getFilesDir().toString();
            File thumbsDir = new File(str + "/" + "BirthdayVideoMaker" + "/.Thumbs");
            boolean isCreated = thumbsDir.mkdirs();
            System.out.println("isCreated" + isCreated);
            String imageName = "Image-" + startTimeMillis + ".jpg";
            File imageFile = new File(thumbsDir, imageName);
            Log.i(TAG, "" + imageFile);
            // An existing file with the same name is removed before writing.
            if (imageFile.exists()) {
                boolean isDelete = imageFile.delete();
                System.out.println("isDelete" + isDelete);
            }

            try {
                FileOutputStream writer = new FileOutputStream(imageFile);
                // JPEG at quality 90. The stream is closed only on success; an exception skips
                // both flush and close.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, writer);
                writer.flush();
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set even after a failed write, so the thumbnail is never retried.
            save = true;
        }

    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before any of the findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthdayanimationpreview);
        application = MyApplication.getInstance();
        // Must come before createAudio, which reads the first entry.
        ringtones = RingtoneHelper.getAllRingtones(activityRef.get());

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        // Fixes the thumbnail file name for this activity instance.
        startTimeMillis = System.currentTimeMillis();

        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        playPauseView = findViewById(R.id.ivPlayPause);

        changeGalleryLayout = findViewById(R.id.change_gal_img);
        framesSelectionLayout = findViewById(R.id.frames_selection_button);
        textStickersLayout = findViewById(R.id.text_stickers);
        stickerButtonLayout = findViewById(R.id.sticker_button);
        audioButtonLayout = findViewById(R.id.audio_button);
        saveSelectView = findViewById(R.id.save_select2);


        View backButton = findViewById(R.id.back_hom);
        backButton.setOnClickListener(v -> finish());

        // SelectBirthdayAnimations.finalBitmap must be set before this screen opens. Scaling to
        // width by width without filtering stretches a non-square photo: 1200 by 800 becomes 1080
        // by 1080 on a 1080-pixel screen.
        mainBitmap = Bitmap.createScaledBitmap(SelectBirthdayAnimations.finalBitmap, screenWidth, screenWidth, false);

        pagerPosition = Constants.pager_postion;

        // Music is started before the theme assets are decoded, so it can already be playing while
        // the switch below runs.
        createAudio();
        // The dialog and its text views are built here, so the save path and the onframecapture
        // callbacks find rocket_text and textview_percentage already set.
        loadDialogWithPercentage();
        Bitmap bitmap;
        int[] resIds;
        // Decodes only the chosen theme's bitmaps. Fields for the other themes stay null or empty,
        // and addPipView reads exactly the fields its own case needs.
        switch (pagerPosition + 1) {
            case 1:

                // Eight ribbon pieces for theme 1: two decoded confetti images, three generated
                // 20-pixel shapes, then ribbon, paper and ribbon again.
                ribbonBitmaps = new ArrayList<Bitmap>();
                ribbonBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_1));
                ribbonBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));

                Paint circlePaint = new Paint();
                ribbonBitmaps.add(createCircleBitmap(0xFFEA1028, 20, circlePaint));

                Paint squarePaint = new Paint();
                ribbonBitmaps.add(createSquareBitmap(0xFF59F2E8, 20, squarePaint));

                Paint trianglePaint = new Paint();
                ribbonBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 20, trianglePaint));

                ribbonBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.pip_ribbon));
                ribbonBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.pip_paper));
                ribbonBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.pip_ribbon));


                // fastblur's result is rescaled to the screen-width square so the blur lines up
                // with mainBitmap whatever size fastblur returns.
                blurredBitmap = Constants.fastblur(mainBitmap, getApplicationContext());
                blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, screenWidth, screenWidth, false);


                mask4 = BitmapFactory.decodeResource(getResources(), R.drawable.shape3_mask);
                shapeframe4 = BitmapFactory.decodeResource(getResources(), R.drawable.shape3);
                // Half the width by width / 1.15: 540 by 939 on a 1080-pixel screen.
                mask4 = Bitmap.createScaledBitmap(mask4, screenWidth / 2, (int) (screenWidth / 1.15F), false);
                shapeframe4 = Bitmap.createScaledBitmap(shapeframe4, screenWidth / 2, (int) (screenWidth / 1.15F), false);
                snow = BitmapFactory.decodeResource(getResources(), R.drawable.snow);
                snow = Bitmap.createScaledBitmap(snow, (int) (screenWidth / 4.8), (int) (screenWidth / 4.8), false);

                break;


            case 2:
                // bitmap blur
                blurredBitmap = Constants.fastblur(mainBitmap, getApplicationContext());
                blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, screenWidth, screenWidth, false);


                //balloons
                balloonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon1);
                balloonBitmap = Bitmap.createScaledBitmap(balloonBitmap, screenWidth / 7, (int) (screenWidth / 3.9F), false);

                shapeframe5 = BitmapFactory.decodeResource(getResources(), R.drawable.shape5);
                // Two scalings run back to back, and only the second sets the final size: a square
                // of width / 1.6. That is 675 on a 1080-pixel screen, taken from the 540-pixel
                // intermediate.
                shapeframe5 = Bitmap.createScaledBitmap(shapeframe5, (int) (screenWidth / 2.0F), (int) (screenWidth / 2.0F), false);
                shapeframe5 = Bitmap.createScaledBitmap(shapeframe5, (int) (screenWidth / 1.6F), (int) (screenWidth / 1.6F), false);

                mask5 = BitmapFactory.decodeResource(getResources(), R.drawable.shape5_mask);
                // mask5 goes through the same two steps as shapeframe5, so the mask and the frame
                // end at the same size.
                mask5 = Bitmap.createScaledBitmap(mask5, (int) (screenWidth / 2.0F), (int) (screenWidth / 2.0F), false);
                mask5 = Bitmap.createScaledBitmap(mask5, (int) (screenWidth / 1.6F), (int) (screenWidth / 1.6F), false);


                break;


            case 3:


                // Thirteen letter images. The loop further down indexes 0 to 12, so this array and
                // that bound must change together.
                resIds = new int[]{
                        R.drawable.h,
                        R.drawable.a,
                        R.drawable.p,
                        R.drawable.pp,
                        R.drawable.y,
                        R.drawable.b,
                        R.drawable.i,
                        R.drawable.r,
                        R.drawable.t,
                        R.drawable.h1,
                        R.drawable.d,
                        R.drawable.a1,
                        R.drawable.y1
                };
                // Two decorations kept at their decoded size.
                mugguBitmaps = new ArrayList<Bitmap>();
                mugguBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.muggu1));

                mugguBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.muggu2));



                //create ballon
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon1);
                balloonBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 7, (int) (screenWidth / 3.9F), false);



                // bitmap blur
                blurredBitmap = Constants.fastblur(mainBitmap, getApplicationContext());
                blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, screenWidth, screenWidth, false);


                mask6 = BitmapFactory.decodeResource(getResources(), R.drawable.pip_mask1);
                mask6 = Bitmap.createScaledBitmap(mask6, (int) (screenWidth / 1.6F), (int) (screenWidth / 1.6F), false);

                shapeframe6 = BitmapFactory.decodeResource(getResources(), R.drawable.pip_frame1);
                shapeframe6 = Bitmap.createScaledBitmap(shapeframe6, (int) (screenWidth / 1.6F), (int) (screenWidth / 1.6F), false);

                // Each letter becomes a square of width / 7, 154 pixels on a 1080-pixel screen.
                for (int i = 0; i < 13; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
                    bitmap = Bitmap.createScaledBitmap(bitmap, (screenWidth / 7), (screenWidth / 7), false);
                    bdayBitmaps.add(bitmap);
                }


                break;


            case 4:



                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon1);
                balloonBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 7, (int) (screenWidth / 3.9F), false);


                // Eight confetti pieces: two decoded images, three generated 15-pixel shapes and
                // three more decoded images. Themes 9, 12, 15 and 16 build the same eight in the
                // same order.
                confettiBitmaps = new ArrayList<Bitmap>();
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_1));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_2));

                Paint circlePaint2 = new Paint();
                confettiBitmaps.add(createCircleBitmap(0xFFEA1028, 15, circlePaint2));


                Paint squarePaint2 = new Paint();
                confettiBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, squarePaint2));


                Paint trianglePaint2 = new Paint();
                confettiBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, trianglePaint2));

                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));


                blurredBitmap = Constants.fastblur(mainBitmap, getApplicationContext());
                blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, screenWidth, screenWidth, false);

                // The fog mask covers the whole square. The hand frame is width / 2.29 wide and
                // full width tall: 471 by 1080 on a 1080-pixel screen.
                mask3 = BitmapFactory.decodeResource(getResources(), R.drawable.fog_mage);
                shapeframe3 = BitmapFactory.decodeResource(getResources(), R.drawable.hand);
                mask3 = Bitmap.createScaledBitmap(mask3, screenWidth, screenWidth, false);
                shapeframe3 = Bitmap.createScaledBitmap(shapeframe3, (int) (screenWidth / 2.29F), screenWidth, false);


                break;
            case 5:
                butterflyBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.butterflyback);
                butterflyBackBitmap = Bitmap.createScaledBitmap(butterflyBackBitmap, screenWidth, screenWidth, false);
                butterflyFrameIds = new int[]{R.drawable.bfl1, R.drawable.bfl2, R.drawable.bfl3, R.drawable.bfl4, R.drawable.bfl5, R.drawable.bfl6, R.drawable.bfl7, R.drawable.bfl8};
                butterflyBitmaps = new ArrayList<>();

                // Eight frames, each a square of width / 10: 108 pixels on a 1080-pixel screen.
                for (int resId : butterflyFrameIds) {
                    Bitmap resBm = BitmapFactory.decodeResource(getResources(), resId);
                    resBm = Bitmap.createScaledBitmap(resBm, screenWidth / 10, screenWidth / 10, false);
                    butterflyBitmaps.add(resBm);
                }
                break;


            case 6:


                // Five icons at decoded size, with music3 added twice.
                musicIconBitmaps = new ArrayList<>();
                musicIconBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.music1));
                musicIconBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.music2));
                musicIconBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.music3));
                musicIconBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.music4));

                musicIconBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.music3));




                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon1);
                balloonBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 7, (int) (screenWidth / 3.9F), false);



                //create music view
                gitar = BitmapFactory.decodeResource(getResources(), R.drawable.geitar);
                stick = BitmapFactory.decodeResource(getResources(), R.drawable.stick);
                // The guitar is half the width and the stick a third: 540 and 360 on a 1080-pixel
                // screen.
                gitar = Bitmap.createScaledBitmap(gitar, screenWidth / 2, screenWidth / 2, false);
                stick = Bitmap.createScaledBitmap(stick, screenWidth / 3, screenWidth / 3, false);


                int[] resIds2 = new int[]{
                        R.drawable.music1,
                        R.drawable.music2,
                        R.drawable.music3,
                        R.drawable.music4
                };
                // Four notes at width / 5 by width / 2.9: 216 by 372 on a 1080-pixel screen.
                for (int i = 0; i < 4; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds2[i]);
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 5, (int) (screenWidth / 2.9F), false);
                    musicBitmaps.add(bitmap);

                }


                // resIds2 is reused for the guitar letters; the loop bound of 13 matches this
                // array.
                resIds2 = new int[]{
                        R.drawable.gitar_h,
                        R.drawable.gitar_a,
                        R.drawable.gitar_p,
                        R.drawable.gitar_pp,
                        R.drawable.gitar_y,
                        R.drawable.gitar_b,
                        R.drawable.gitar_i,
                        R.drawable.gitar_r,
                        R.drawable.gitar_t,
                        R.drawable.gitar_hh,
                        R.drawable.gitar_d,
                        R.drawable.gitar_aa,
                        R.drawable.gitar_yy
                };


                // Each letter is a square of width / 9, 120 pixels on a 1080-pixel screen.
                for (int i = 0; i < 13; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds2[i]);
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 9, screenWidth / 9, false);
                    guitarBitmaps.add(bitmap);
                }




                break;
            case 7:




                // The same thirteen letters as theme 3, but no blur, masks or decorations are
                // prepared for BdayView.
                resIds = new int[]{
                        R.drawable.h,
                        R.drawable.a,
                        R.drawable.p,
                        R.drawable.pp,
                        R.drawable.y,
                        R.drawable.b,
                        R.drawable.i,
                        R.drawable.r,
                        R.drawable.t,
                        R.drawable.h1,
                        R.drawable.d,
                        R.drawable.a1,
                        R.drawable.y1
                };


                //create ballon
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon1);
                balloonBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 7, (int) (screenWidth / 3.9F), false);


                for (int i = 0; i < 13; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
                    bitmap = Bitmap.createScaledBitmap(bitmap, (screenWidth / 7), (screenWidth / 7), false);
                    bdayBitmaps.add(bitmap);
                }


                break;
            case 8:




                // The list follows this array's order, not the numbers in the names, so letter13
                // comes eighth and letter12 eleventh. Candles_Theme receives them in this order.
                resIds = new int[]{
                        R.drawable.candle_letter1,
                        R.drawable.candle_letter2,
                        R.drawable.candle_letter3,
                        R.drawable.candle_letter4,
                        R.drawable.candle_letter5,
                        R.drawable.candle_letter6,
                        R.drawable.candle_letter7,
                        R.drawable.candle_letter13,
                        R.drawable.candle_letter8,
                        R.drawable.candle_letter9,
                        R.drawable.candle_letter12,
                        R.drawable.candle_letter10,
                        R.drawable.candle_letter11
                };

                candlesBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.candles_back);
                candlesBackBitmap = Bitmap.createScaledBitmap(candlesBackBitmap, screenWidth, screenWidth, false);

                for (int i = 0; i < 13; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
                    // Each candle is width / 13 wide at its native height. On 1080 pixels that is
                    // 83, so thirteen candles span 1079 pixels.
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 13, bitmap.getHeight(), false);
                    candleBitmaps.add(bitmap);
                }


                break;

            case 9:


                // Thirty ids, some repeated. The loop bound of 30 must match this length.
                resIds = new int[]{
                        R.drawable.emoji_1,
                        R.drawable.emoji_9,
                        R.drawable.emoji_1,
                        R.drawable.emoji_2,
                        R.drawable.emoji_11,
                        R.drawable.emoji_222,
                        R.drawable.emoji_3,
                        R.drawable.emoji_8,
                        R.drawable.emoji_3,
                        R.drawable.emoji_4,
                        R.drawable.emoji_44,
                        R.drawable.emoji_444,
                        R.drawable.emoji_5,
                        R.drawable.emoji_7,
                        R.drawable.emoji_55,
                        R.drawable.emoji_6,
                        R.drawable.emoji_66,
                        R.drawable.emoji_33,
                        R.drawable.emoji_8,
                        R.drawable.emoji_5,
                        R.drawable.emoji_7,
                        R.drawable.emoji_9,
                        R.drawable.emoji_11,
                        R.drawable.emoji_222,
                        R.drawable.emoji_7,
                        R.drawable.emoji_77,
                        R.drawable.emoji_7,
                        R.drawable.emoji_44,
                        R.drawable.emoji_5,
                        R.drawable.emoji_444
                };

                emojiBitmaps = new ArrayList<>();
                for (int i = 0; i < 30; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
                    // Each emoji is a square of width / 5, 216 on a 1080-pixel screen.
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 5, screenWidth / 5, false);
                    emojiBitmaps.add(bitmap);
                }



                //confetti
                confettiBitmaps = new ArrayList<Bitmap>();
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_1));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_2));

                Paint circlePaint3 = new Paint();
                confettiBitmaps.add(createCircleBitmap(0xFFEA1028, 15, circlePaint3));


                Paint squarePaint3 = new Paint();
                confettiBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, squarePaint3));


                Paint trianglePaint3 = new Paint();
                confettiBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, trianglePaint3));

                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));


                break;
            case 10:

                //ballon
                balloonPopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon_pop);

                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon1);
                balloonBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 7, (int) (screenWidth / 3.9F), false);




                break;
            case 11:



                // bg1 and scaledMainBitmap are separate bitmaps at the same size as mainBitmap,
                // passed to MaskView as two different arguments.
                bg1 = Bitmap.createScaledBitmap(mainBitmap, screenWidth, screenWidth, false);
                scaledMainBitmap = Bitmap.createScaledBitmap(mainBitmap, screenWidth, screenWidth, false);

                dip_arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);

                dip_arrowBitmap = Bitmap.createScaledBitmap(dip_arrowBitmap, screenWidth / 4, screenWidth / 4, false);



                decorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.s323);

                dip_arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dip_arrow);
                this.heart_of_arrowBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.heart_of_arrow2);
                ballonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ballon);
                heart_of_arrowBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.heart_of_arrow);
                // Both hearts are squares of width / 1.5, 720 on 1080. The balloon is width / 10,
                // which is 108, and the decoration width * 0.2, which is 216.
                this.heart_of_arrowBitmap1 = Bitmap.createScaledBitmap(this.heart_of_arrowBitmap1, (int) (screenWidth / 1.5F), (int) (screenWidth / 1.5F), false);
                heart_of_arrowBitmap2 = Bitmap.createScaledBitmap(heart_of_arrowBitmap2, (int) (screenWidth / 1.5F), (int) (screenWidth / 1.5F), false);
                ballonBitmap = Bitmap.createScaledBitmap(ballonBitmap, (int) (screenWidth / 10.0F), (int) (screenWidth / 10.0F), false);
                decorBitmap = Bitmap.createScaledBitmap(decorBitmap, (int) (screenWidth * 0.05F * 4.0F), (int) (screenWidth * 0.05F * 4.0F), false);

                break;
            case 12:


                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gift1);
                Bitmap.createScaledBitmap(bitmap, (screenWidth / 5), (screenWidth / 5), false);

                // The arrow is kept at its decoded size.
                arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);

                int resId2;
                int[] resIds3 = new int[]{
                        R.drawable.ballon1,
                        R.drawable.ballon2,
                        R.drawable.ballon3
                };
                balloonBitmaps = new ArrayList<>();
                // The middle balloon is width / 4.5 wide and the other two width / 5, all at
                // native height: 240 and 216 on 1080.
                for (int i = 0; i < 3; i++) {
                    resId2 = resIds3[i];
                    bitmap = BitmapFactory.decodeResource(getResources(), resId2);

                    if (i == 1) {

                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (screenWidth / 4.5F), bitmap.getHeight(), false);
                        balloonBitmaps.add(bitmap);
                    } else {
                        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 5, bitmap.getHeight(), false);
                        balloonBitmaps.add(bitmap);
                    }

                }



                resIds3 = new int[]{
                        R.drawable.gift1,
                        R.drawable.gift2,
                        R.drawable.gift3
                };
                giftBitmaps = new ArrayList<>();
                // The middle gift is width / 4.7 by width / 5 and the others are squares of width
                // / 5: 229 by 216 and 216 by 216 on 1080.
                for (int i = 0; i < 3; i++) {
                    resId2 = resIds3[i];
                    bitmap = BitmapFactory.decodeResource(getResources(), resId2);

                    if (i == 1) {

                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (screenWidth / 4.7F), screenWidth / 5, false);
                        giftBitmaps.add(bitmap);
                    } else {
                        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 5, screenWidth / 5, false);
                        giftBitmaps.add(bitmap);
                    }

                }

                confettiBitmaps = new ArrayList<Bitmap>();
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_1));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_2));

                Paint circlePaint4 = new Paint();
                confettiBitmaps.add(createCircleBitmap(0xFFEA1028, 15, circlePaint4));


                Paint squarePaint4 = new Paint();
                confettiBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, squarePaint4));


                Paint trianglePaint4 = new Paint();
                confettiBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, trianglePaint4));


                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));


                break;

            case 13:

                cakeBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cakeback);
                cakeBackBitmap = Bitmap.createScaledBitmap(cakeBackBitmap, screenWidth, screenWidth, false);

                cakePieceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cake_piece);

                plateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plate);
                // The plate is stretched to full width at native height. The cake piece becomes
                // width / 1.5, 720 on 1080, at native height.
                plateBitmap = Bitmap.createScaledBitmap(plateBitmap, screenWidth, plateBitmap.getHeight(), false);
                cakePieceBitmap = Bitmap.createScaledBitmap(cakePieceBitmap, (int) (screenWidth / 1.5F), cakePieceBitmap.getHeight(), false);


                candlesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.candels);



                break;

            case 14:

                blastBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.blast1);
                blastBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.blast2);
                cupCakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cup_cake);
                crackerBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.cracker2);
                crackerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cracker1);
                // The crackers get fixed widths of 14 and 13 pixels, with heights of half the
                // width and width / 2.5. createScaledBitmap throws IllegalArgumentException for a
                // width or height of zero or less. The catch records the exception to Crashlytics
                // and retries, keeping crackerBitmap's current width.
                try {
                    crackerBitmap = Bitmap.createScaledBitmap(crackerBitmap, 14, (screenWidth / 2), false);
                    crackerBitmap2 = Bitmap.createScaledBitmap(crackerBitmap2, 13, (int) (screenWidth / 2.5F), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    crackerBitmap = Bitmap.createScaledBitmap(crackerBitmap, crackerBitmap.getWidth(), (screenWidth / 2), false);
                    crackerBitmap2 = Bitmap.createScaledBitmap(crackerBitmap2, crackerBitmap.getWidth(), (int) (screenWidth / 2.5F), false);

                }

                break;
            case 15:

                resIds = new int[]{
                        R.drawable.dancing_1,
                        R.drawable.dancing_2,
                        R.drawable.dancing_3,
                        R.drawable.dancing_4
                };
                dancingBitmaps = new ArrayList<>();
                // Four frames at width / 1.2 by width / 2.3: 900 by 469 on 1080.
                for (int i = 0; i < 4; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (screenWidth / 1.2F), (int) (screenWidth / 2.3F), false);
                    dancingBitmaps.add(bitmap);
                }



                //confetti
                confettiBitmaps = new ArrayList<Bitmap>();
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_1));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_2));

                Paint circlePaint5 = new Paint();
                confettiBitmaps.add(createCircleBitmap(0xFFEA1028, 15, circlePaint5));


                Paint squarePaint5 = new Paint();
                confettiBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, squarePaint5));


                Paint trianglePaint5 = new Paint();
                confettiBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, trianglePaint5));


                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));



                break;

            case 16:

                //confetti
                this.confettiBitmaps = new ArrayList<Bitmap>();
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_1));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_2));

                Paint circlePaint6 = new Paint();
                confettiBitmaps.add(createCircleBitmap(0xFFEA1028, 15, circlePaint6));


                Paint squarePaint6 = new Paint();
                confettiBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, squarePaint6));


                Paint trianglePaint6 = new Paint();
                confettiBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, trianglePaint6));


                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
                confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));



                break;

            case 17:

                resIds = new int[]{
                        R.drawable.bg1,
                        R.drawable.bg2,
                        R.drawable.bg3,
                        R.drawable.bg4
                };
                backgroundBitmaps = new ArrayList<>();
                // Four backgrounds, kept at their decoded size.
                for (int i = 0; i < 4; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
                    //add bitmap
                    backgroundBitmaps.add(bitmap);
                }

                resIds = new int[]{
                        R.drawable.sun1,
                        R.drawable.sun2,
                        R.drawable.sun_rays,
                        R.drawable.flower,
                        R.drawable.flower_circle
                };
                sunBitmaps = new ArrayList<>();
                // Five images at decoded size, including the flower and flower_circle drawables.
                for (int i = 0; i < 5; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
                    //add bitmap
                    sunBitmaps.add(bitmap);
                }
                // The same eight butterfly frames as theme 5.
                butterflyFrameIds = new int[]{R.drawable.bfl1, R.drawable.bfl2, R.drawable.bfl3, R.drawable.bfl4, R.drawable.bfl5, R.drawable.bfl6, R.drawable.bfl7, R.drawable.bfl8};
                butterflyBitmaps = new ArrayList<>();

                for (int resId : butterflyFrameIds) {
                    Bitmap resBm = BitmapFactory.decodeResource(getResources(), resId);
                    resBm = Bitmap.createScaledBitmap(resBm, screenWidth / 10, screenWidth / 10, false);
                    butterflyBitmaps.add(resBm);
                }


                break;

            case 18:

                //add confetti
                leafBitmaps = new ArrayList<Bitmap>();
                leafBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.leaf1));
                leafBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.leaf3));

                Paint circlePaint7 = new Paint();
                leafBitmaps.add(createCircleBitmap(0xFFEA1028, 15, circlePaint7));


                Paint squarePaint7 = new Paint();
                leafBitmaps.add(createSquareBitmap(0xFF59F2E8, 15, squarePaint7));


                Paint trianglePaint7 = new Paint();
                leafBitmaps.add(createTriangleBitmap(0xFF8ACC0E, 15, trianglePaint7));

                leafBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.leaf3));
                leafBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.leaf2));
                leafBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.leaf1));


                resIds = new int[]{
                        R.drawable.floweremoji2,
                        R.drawable.floweremoji1,
                        R.drawable.rose,
                        R.drawable.flowergift
                };

                // Each flower is a square of width / 5, 216 on 1080.
                for (int i = 0; i < 4; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 5, screenWidth / 5, false);

                    flowerBitmaps.add(bitmap);

                }
                break;
            case 19:

                resIds = new int[]{
                        R.drawable.flower_h,
                        R.drawable.flower_a,
                        R.drawable.flower_p,
                        R.drawable.flowerp1,
                        R.drawable.flower_y,
                        R.drawable.flower_b,
                        R.drawable.flower_i,
                        R.drawable.flower_r,
                        R.drawable.flower_t,
                        R.drawable.flower_h1,
                        R.drawable.flower_d,
                        R.drawable.flower_a1,
                        R.drawable.flower_y1
                };
                int[] flowyIds = new int[]{
                        R.drawable.flowy,
                        R.drawable.flowy1,
                        R.drawable.flowy2,
                        R.drawable.flowy3,
                        R.drawable.flowy4,
                        R.drawable.flowy5,
                        R.drawable.flowy6,
                        R.drawable.flowy7,
                        R.drawable.flowy8,
                        R.drawable.flowy9,
                        R.drawable.flowy10

                };



                // Letters become width / 6 by width / 5, 180 by 216 on 1080. The falling flowers
                // below are squares of width / 4, 270 on 1080. Each loop bound matches its array
                // length, 13 and 11.
                for (int i = 0; i < 13; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 6, screenWidth / 5, false);
                    petalBitmaps.add(bitmap);
                }
                for (int i = 0; i < 11; i++) {
                    bitmap = BitmapFactory.decodeResource(getResources(), flowyIds[i]);
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 4, screenWidth / 4, false);
                    fallingFlowerBitmaps.add(bitmap);
                }



                break;

        }

        rvframes_frag = findViewById(R.id.rvframes_frag);
        // A span count of 1 with horizontal orientation lays the frames out as one scrolling row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        rvframes_frag.setLayoutManager(gridLayoutManager);
        FrameAdapter2 frameAdapter = new FrameAdapter2(this, frameResIds);
        rvframes_frag.setAdapter(frameAdapter);

        stickerView = findViewById(R.id.sticker_view);
        // Stickers start unlocked so they can be moved as soon as they are added.
        stickerView.setLocked(false);
        stickerView.setEditInterface((isEmpty, sticker) -> handleStickerCountChanged(isEmpty, sticker));
        frameView = findViewById(R.id.frame_view);


        // All six toolbar controls share onClick, which switches on the view id.
        saveSelectView.setOnClickListener(this);
        changeGalleryLayout.setOnClickListener(this);
        framesSelectionLayout.setOnClickListener(this);
        stickerButtonLayout.setOnClickListener(this);
        textStickersLayout.setOnClickListener(this);
        audioButtonLayout.setOnClickListener(this);


        RelativeLayout relativeLayout = findViewById(R.id.gallery_imagelay);

        // The photo area is sized to the same screen-width square the bitmaps were scaled to, and
        // centred in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.setLayoutParams(layoutParams);
        this.mainfront = findViewById(R.id.mainfront);
        total_video_view = findViewById(R.id.total_video_view);
        // A tap on the video area runs disableall, the same step every toolbar action takes first.
        total_video_view.setOnClickListener(v -> disableall());

        // Runs last because it needs mainfront, found just above, and the bitmaps decoded in the
        // switch.
        addPipView();
        playPauseView.setVisibility(View.VISIBLE);

    }



    /**
     * Static accessors like this one hand private fields to code that holds the activity instance.
     * They return what the field holds at call time, so getPipView8 gives null unless the theme is
     * 2.
     */
    public static TextView getRocketText(BirthdayAnimationPreview activity) {
        return activity.rocket_text;
    }

    public static PipView8 getPipView8(BirthdayAnimationPreview activity) {
        return activity.pipView8;
    }

    public static PipView5 getPipView5(BirthdayAnimationPreview activity) {
        return activity.pipView5;
    }

    public static PipView3 getPipView3(BirthdayAnimationPreview activity) {
        return activity.pipView3;
    }

    public static RelativeLayout getMainFront(BirthdayAnimationPreview activity) {
        return activity.mainfront;
    }

    public static Gietar getGietar(BirthdayAnimationPreview activity) {
        return activity.gietar;
    }

    public static Bitmap getDipArrowBitmap(BirthdayAnimationPreview activity) {
        return activity.dip_arrowBitmap;
    }

    public static Bitmap getBg1(BirthdayAnimationPreview activity) {
        return activity.bg1;
    }

    public static Bitmap getHeartOfArrowBitmap1(BirthdayAnimationPreview activity) {
        return activity.heart_of_arrowBitmap1;
    }

    /**
     * rocket_text comes from loadDialogWithPercentage, so this works only after onCreate.
     * onframecapture() is its caller.
     */
    private void showCreatingText() {
        rocket_text.setText(getString(R.string.creating));
    }

    /**
     * Each call replaces the previous listener, so after addPipView runs again the button drives
     * the newly built view.
     */
    private void setPlayPauseListener(int themeNumber) {
        playPauseView.setOnClickListener(view -> togglePlayPause(themeNumber));

    }

    // Toggles the current animation between playing and paused, restarting or stopping the music.
    private void togglePlayPause(int themeNumber) {
        // Every case has the same shape. When paused, it shows the pause icon, restarts the view
        // with true, clears isPaused, calls restartMusic and returns. Otherwise it shows the play
        // icon, sets isPaused, stops the view with false and falls through to stop the music.
        // Themes 8, 11 and 17 call only set, without set_hap.
        switch (themeNumber) {
            case 1:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    pipView4.set(true);
                    pipView4.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                pipView4.set(false);
                pipView4.set_hap(false);
                break;
            // Theme 2 stops the music inside its own branch and returns, with the same effect as
            // the shared stop after the switch.
            case 2:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    pipView8.set(true);
                    pipView8.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    System.out.println("clickkkkk pause");
                } else {
                    playPauseView.setImageResource(R.drawable.ic_play_button);
                    isPaused = true;
                    pipView8.set(false);
                    pipView8.set_hap(false);
                    mediaPlayer.stop();
                    System.out.println("clickkkkk play");
                }
                return;
            case 3:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    pipView5.set(true);
                    pipView5.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                pipView5.set(false);
                pipView5.set_hap(false);
                break;
            case 4:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    pipView3.set(true);
                    pipView3.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                pipView3.set(false);
                pipView3.set_hap(false);
                break;
            case 5:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    love_butterfly.set(true);
                    love_butterfly.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                love_butterfly.set(false);
                love_butterfly.set_hap(false);
                break;
            case 6:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    gietar.set(true);
                    gietar.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                gietar.set(false);
                gietar.set_hap(false);
                break;
            case 7:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    bdayView.set(true);
                    bdayView.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                bdayView.set(false);
                bdayView.set_hap(false);
                break;
            case 8:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    candles_theme.set(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                candles_theme.set(false);
                break;
            case 9:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    emoji_animation.set(true);
                    emoji_animation.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                emoji_animation.set(false);
                emoji_animation.set_hap(false);
                break;
            case 10:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    balloons_blast.set(true);
                    balloons_blast.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                balloons_blast.set(false);
                balloons_blast.set_hap(false);
                break;
            case 11:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    maskView.set(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                maskView.set(false);
                break;
            case 12:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    giftBox_balloon.set(true);
                    giftBox_balloon.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                giftBox_balloon.set(false);
                giftBox_balloon.set_hap(false);
                break;
            case 13:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    cake_formation.set(true);
                    cake_formation.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                cake_formation.set(false);
                cake_formation.set_hap(false);
                break;
            case 14:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    cake_cracker.set(true);
                    cake_cracker.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                cake_cracker.set(false);
                cake_cracker.set_hap(false);
                break;
            case 15:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    dancing_bday.set(true);
                    dancing_bday.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                dancing_bday.set(false);
                dancing_bday.set_hap(false);
                break;
            case 16:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    textMasking.set(true);
                    textMasking.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                textMasking.set(false);
                textMasking.set_hap(false);
                break;
            case 17:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    text_swing.set(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                text_swing.set(false);
                break;
            case 18:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    flowerView.set(true);
                    flowerView.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                flowerView.set(false);
                flowerView.set_hap(false);
                break;
            case 19:
                if (isPaused) {
                    playPauseView.setImageResource(R.drawable.ic_round_pause);
                    fallingFlowersView.set(true);
                    fallingFlowersView.set_hap(true);
                    isPaused = false;
                    restartMusic();
                    return;
                }
                playPauseView.setImageResource(R.drawable.ic_play_button);
                isPaused = true;
                fallingFlowersView.set(false);
                fallingFlowersView.set_hap(false);
                break;
            default:
                return;
        }
        // A stopped player can't start again until it is prepared, so resuming goes through
        // restartMusic, which builds a fresh player instead of calling start.
        mediaPlayer.stop();
    }

    /**
     * The Handler with no arguments posts to the calling thread's Looper. The one-second delay
     * runs openVideoPlayback after the frame callback has returned.
     */
    private void openVideoPlaybackDelayed(File final_video_file) {
        new Handler().postDelayed(() -> openVideoPlayback(final_video_file), 1000);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Only music that is actually playing is paused here. The flag records that, so onResume
        // doesn't restart music the user had already paused.
        if (mediaPlayer != null)
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                musicPausedInBackground = true;
            }


    }

    @Override
    public final void onResume() {

        super.onResume();
        // Music the user paused, or that saving stopped, stays off.
        if (mediaPlayer != null)
            if (musicPausedInBackground && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();

            }
        // Cleared on every resume, so one trip to the background restarts the music at most once.
        musicPausedInBackground = false;

    }

    @Override
    public final void onDestroy() {
        // The player holds native resources, so it goes with the screen.
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Called before every toolbar action, at the start of saving and on taps on the video area. It
     * unlocks the sticker view and calls its disable method, and does nothing while the view is
     * not yet found.
     */
    public void disableall() {

        if (stickerView != null) {

            stickerView.setLocked(false);
            stickerView.disable();

        }

    }

    /**
     * Returns the resource at the stored index, including frame_none for index 0, even though
     * setFrame shows nothing for 0.
     */
    public int getFrame() {
        return this.frameResIds[this.frame];
    }



    /**
     * The request codes match the startActivityForResult calls in this class: 101 for music, 700
     * for the gallery pick, 201 for crop, 304 for text and 333 for stickers. Each check is a
     * separate if, so only the block for the returned code runs.
     */
    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);


        // Music is reloaded whatever the result code, so backing out of the picker also restarts
        // playback from application.getMusicData().
        if (request == 101) {
            restartMusic();
        }

        // The picked image's Uri is passed to CropActivity, whose result comes back under 201.
        if (request == 700 && data != null) {


            Uri uri = data.getData();
            Intent intent = new Intent(BirthdayAnimationPreview.this, CropActivity.class);
            intent.setData(uri);
            startActivityForResult(intent, 201);

        }
        // Only result code 999 is accepted from the crop screen. The cropped image is read from
        // the static CropActivity.croppedImage and also stored back into
        // SelectBirthdayAnimations.finalBitmap.
        if (request == 201 && result == 999) {


            System.out.println("galleria....");

            Bitmap bitmap = CropActivity.croppedImage;
            SelectBirthdayAnimations.finalBitmap = bitmap;
            mainBitmap = bitmap;
            mainBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth, false);
            // bg1 and scaledMainBitmap are refreshed too, so theme 11 picks up the new photo.
            bg1 = Bitmap.createScaledBitmap(mainBitmap, screenWidth, screenWidth, false);
            scaledMainBitmap = Bitmap.createScaledBitmap(mainBitmap, screenWidth, screenWidth, false);
            // Themes 1 to 4 lay the photo over its blur, so the blur follows the new photo.
            if (blurredBitmap != null)
                blurredBitmap = Bitmap.createScaledBitmap(Constants.fastblur(mainBitmap, getApplicationContext()), screenWidth, screenWidth, false);



            // addPipView removes the old view and builds one from the new photo. If that throws,
            // the activity closes.
            try {
                addPipView();
            } catch (Exception e) {
                finish();
            }

        }

        // Request 561 rebuilds the theme view from the current bitmaps and shows a toast if that
        // throws.
        if (request == 561) {



            try {
                addPipView();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Image Not Found", Toast.LENGTH_SHORT).show();
            }

        }



        if (request == 304) {

            // checking result code and intent
            if (data != null && result == RESULT_OK) {
                // Only results with the text extra set to true produce a sticker.
                boolean isText = data.getBooleanExtra("text", false);
                if (isText) {
                    // getting sticker
                    TextSticker sticker = new TextSticker(activityRef.get());
                    sticker.setText(TextActivity.mainText.getText());

                    // A gradient shader takes precedence over a shadow. The shadow is copied only
                    // when there is no shader and its radius is non-zero.
                    if (TextActivity.mainText.getPaint().getShader() != null)
                        sticker.setLinearShader(TextActivity.mainText.getPaint().getShader());
                    else if (TextActivity.mainText.getShadowRadius() != 0)
                        sticker.setShadowLayer(TextActivity.mainText.getShadowRadius(), TextActivity.mainText.getShadowDx(), TextActivity.mainText.getShadowDy(), TextActivity.mainText.getShadowColor());

                    sticker.setStrokeWidth(TextActivity.mainText.getStrokeWidth());
                    sticker.setStrokeColor(TextActivity.mainText.getStrokeColor());
                    sticker.setTextColor(TextActivity.mainText.getColor());
                    sticker.setTypeface(TextActivity.mainText.getTypeface());
                    stickerView.setConstrained(true);
                    // The alpha is set on the whole sticker view, so it changes every sticker
                    // already placed, not only this one.
                    stickerView.setAlpha(TextActivity.mainText.getAlpha());


                    // resizing text width to fit sticker inside bound
                    sticker.resizeText();

                    // adding sticker
                    stickerView.addSticker(sticker, "text");
                    // Unlocked after adding, so the new sticker can be moved straight away.
                    stickerView.setLocked(false);
                }
            }
        }

        if(request == 333) {


            if(data!=null){
                // StickerActivity returns a file path. The image is decoded from it and added with
                // STICKER_SYMBOL as its tag.
                String stickerPath=data.getStringExtra("stickerpath");

                if(stickerPath!=null) {

                    Bitmap bitmap =BitmapFactory.decodeFile(stickerPath);
                    DrawableSticker sticker = new DrawableSticker(bitmap);

                    // adding sticker
                    stickerView.addSticker(sticker, STICKER_SYMBOL);
                    stickerView.setLocked(false);


                }


                else{
                    Toast.makeText(getApplicationContext(),"Something Went Wrong",Toast.LENGTH_SHORT).show();
                }

            }


        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // v.getId() is compared with R.id constants, which is why the NonConstantResourceId lint
        // warning is suppressed.
        switch (v.getId()) {
            case R.id.change_gal_img:
                disableall();
                try {
                    // ACTION_PICK on the media store is tried first. If starting it throws, a
                    // GET_CONTENT chooser for images is used. Both use request 700, so
                    // onActivityResult handles them the same way.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, 700);

                } catch (Exception e) {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 700);

                }



                break;
            case R.id.frames_selection_button:
                disableall();

                // Any state other than INVISIBLE, GONE included, sets the frame list to INVISIBLE.
                if (rvframes_frag.getVisibility() == View.INVISIBLE) {

                    rvframes_frag.setVisibility(View.VISIBLE);
                } else {
                    rvframes_frag.setVisibility(View.INVISIBLE);
                }
                break;


            case R.id.save_select2:

                // The save work runs in onAnimationEnd, once the button's bounce has finished.
                Animation bounceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                bounceAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs before the capture, so the snapshot shows the sticker view in its
                        // disabled state.
                        disableall();
                        // The drawing cache is copied with createBitmap before caching is switched
                        // off, because switching it off destroys the cached bitmap.
                        total_video_view.setDrawingCacheEnabled(true);
                        Bitmap imageBitmap = Bitmap.createBitmap(total_video_view.getDrawingCache());
                        total_video_view.setDrawingCacheEnabled(false);

                        // Music stops before the video frames are produced.
                        mediaPlayer.stop();


                        // Most themes give the snapshot to their existing view through its
                        // setsavetrue method with true, then restart the view and clear isPaused.
                        // Themes 5, 11 and 13 instead replace the view in mainfront with one
                        // constructed with true and the snapshot. The name of the setsavetrue
                        // method differs by view type.
                        switch (pagerPosition + 1) {

                            case 1:


                                // pipView4 gets the snapshot and the save flag. set and set_hap
                                // with true restart it in case play/pause had stopped it.
                                pipView4.setsavetrue(imageBitmap, true);
                                pipView4.set(true);
                                pipView4.set_hap(true);
                                isPaused = false;

                                break;
                            case 3:

                                pipView5.setsavetrue(imageBitmap, true);
                                pipView5.set(true);
                                pipView5.set_hap(true);
                                isPaused = false;

                                break;
                            case 2:
                                pipView8.setsavetrue(imageBitmap, true);
                                pipView8.set(true);
                                pipView8.set_hap(true);
                                isPaused = false;

                                break;
                            case 4:

                                pipView3.setsavetrue(imageBitmap, true);
                                pipView3.set(true);
                                pipView3.set_hap(true);
                                isPaused = false;

                                break;
                            case 5:
                                // Clearing first leaves only the new saving view in mainfront. The
                                // field is pointed at it, so play/pause drives the new instance.
                                mainfront.removeAllViews();

                                love_butterfly = new Love_Butterfly(activityRef.get(), screenWidth, mainBitmap, mainBitmap, butterflyBitmaps, butterflyBackBitmap, true, imageBitmap);
                                mainfront.addView(love_butterfly);
                                love_butterfly.set(true);
                                love_butterfly.set_hap(true);
                                isPaused = false;
                                break;
                            case 6:

                                gietar.setsavetrue11(imageBitmap, true);
                                gietar.set(true);
                                gietar.set_hap(true);
                                isPaused = false;


                                break;
                            case 7:

                                bdayView.setsavetrue7(imageBitmap, true);
                                bdayView.set(true);
                                bdayView.set_hap(true);
                                isPaused = false;


                                break;
                            case 8:

                                candles_theme.setsavetrue8(imageBitmap, true);
                                candles_theme.set(true);
                                isPaused = false;
                                break;
                            case 9:
                                emoji_animation.setsavetrue3(imageBitmap, true);
                                emoji_animation.set(true);
                                emoji_animation.set_hap(true);
                                isPaused = false;

                                break;

                            case 10:

                                balloons_blast.setsavetrue2(imageBitmap, true);
                                balloons_blast.set(true);
                                balloons_blast.set_hap(true);
                                isPaused = false;

                                break;

                            case 11:
                                mainfront.removeAllViews();
                                maskView = new MaskView(activityRef.get(), dip_arrowBitmap, bg1, screenWidth, heart_of_arrowBitmap1, heart_of_arrowBitmap2, ballonBitmap, decorBitmap, scaledMainBitmap, true, imageBitmap);
                                mainfront.addView(maskView);
                                maskView.set(true);
                                isPaused = false;


                                break;

                            case 12:


                                giftBox_balloon.setsavetrue(imageBitmap, true);
                                giftBox_balloon.set(true);
                                giftBox_balloon.set_hap(true);
                                isPaused = false;
                                break;

                            case 13:
                                mainfront.removeAllViews();

                                mainfront.addView(new Cake_Formation(activityRef.get(), screenWidth, plateBitmap, cakePieceBitmap, candlesBitmap, mainBitmap, cakeBackBitmap, true, imageBitmap));
                                break;


                            case 14:



                                cake_cracker.setsavetrue4(imageBitmap, true);
                                cake_cracker.set(true);
                                cake_cracker.set_hap(true);
                                isPaused = false;


                                break;

                            case 15:



                                dancing_bday.setsavetrue5(imageBitmap, true);
                                dancing_bday.set(true);
                                dancing_bday.set_hap(true);
                                isPaused = false;


                                break;
                            case 16:




                                textMasking.setsavetrue9(imageBitmap, true);
                                textMasking.set(true);
                                textMasking.set_hap(true);
                                isPaused = false;


                                break;

                            case 17:


                                text_swing.setsavetrue6(imageBitmap, true);
                                text_swing.set(true);
                                isPaused = false;


                                break;

                            case 18:


                                flowerView.setsavetrue13(imageBitmap, true);
                                flowerView.set(true);
                                flowerView.set_hap(true);
                                isPaused = false;


                                break;
                            case 19:



                                fallingFlowersView.setsavetrue13(imageBitmap, true);
                                fallingFlowersView.set(true);
                                fallingFlowersView.set_hap(true);
                                isPaused = false;


                                break;


                        }



                        // The progress dialog opens after the view has been switched to saving. It
                        // was made non-cancelable, so the user can't dismiss it.
                        progressDialog.show();


                        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
                        // The spinner image is animated only when the dialog layout provides it.
                        if (loadingImageView != null) {
                            loadingImageView.startAnimation(rotateAnimation);
                        }
                        rocket_text.setText(getString(R.string.createFramevideo));

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                v.startAnimation(bounceAnim);

                break;

            case R.id.sticker_button:
                disableall();

                // The ad callback goes on to passActivity, which opens StickerActivity because
                // click is 2.
                click = 2;
                adsUtils.displayInterstitial(() -> passActivity());



                break;

            case R.id.text_stickers:
                disableall();
                // With click set to 3, passActivity opens TextActivity under request 304 once the
                // interstitial is done.
                click = 3;
                adsUtils.displayInterstitial(() -> passActivity());
                break;

            case R.id.audio_button:
                disableall();
                click = 4;
                // From API 23 on, the runtime permission is checked first. On older versions the
                // permission is granted at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    permissionsForAudios();
                } else

                {
                    passIntent();
                }
                break;


        }


    }

    /**
     * Each captured animation frame is handed on to saveFrameImage as the next numbered file.
     */
    @Override
    public void onframecapture(Bitmap bitmap) {
        saveFrameImage(bitmap);
    }

    /**
     * This can be called more than once, but video_created makes the body run only once. The
     * finished file is handed to the media scanner and the animation views are removed. Playback
     * then opens after a short delay.
     */
    @Override
    public void onframecapture(File final_video_file) {
        if (!video_created) {


            // The file is handed to the media scanner as video/mp4, with no completion callback.
            MediaScannerConnection.scanFile(this, new String[]{final_video_file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
            video_created = true;

            // The theme views are removed before playback opens.
            mainfront.removeAllViews();
            openVideoPlaybackDelayed(final_video_file);
        }
    }

    @Override
    public void onframecapture() {
        showCreatingText();
    }



    private void openVideoPlayback(File file) {
        this.file = file;
        Intent intent = new Intent(activityRef.get(), VideoPlayActivity.class);
        // The playback intent carries FLAG_ACTIVITY_NEW_TASK. MyApplication.progress is reset to 0
        // and this screen finishes, so going back does not return to the preview.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("video_path", this.file.getAbsolutePath());
        startActivity(intent);
        MyApplication.progress = 0;
        finish();
    }



    /**
     * progress is shown with the percentage string appended, for example 42 followed by
     * R.string.percentage. The null check covers a layout without that text view.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onframecapture(int progress) {


        if (textview_percentage != null) {
            textview_percentage.setText(progress + getString(R.string.percentage));
        }


    }


    /**
     * Each call pauses the current player, releases it and switches to a new MediaPlayer built
     * from application.getMusicData(). If musicData is null, the paused player is left as it is.
     * If preparing fails, the field still points to the new, unprepared player.
     */
    private void restartMusic() {
        // isFromSdCardAudio is set on every call, before the check for whether any track exists.
        application.isFromSdCardAudio = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
        // With no registered track, a player paused above stays paused. After togglePlayPause has
        // stopped it, no music plays at all.
        MusicData musicData = application.getMusicData();
        if (musicData != null)
            try {
                if (mediaPlayer != null)
                    mediaPlayer.release();
                // The replacement starts in the idle state, which setDataSource requires.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(musicData.track_data);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                audioadded = true;


            }catch (Exception e){
                e.printStackTrace();
            }

    }

    public static RelativeLayout getTotalVideoView(BirthdayAnimationPreview activity){
        return activity.total_video_view;
    }


    /**
     * Writes each frame to <image input folder>/<imageCounter>.jpg, so the first frame is 0.jpg.
     * The counter is never reset in this class.
     */
    private void saveFrameImage(Bitmap bitmap) {


        BitmapUtil.saveBitmapToLocal(FileUtil.getImageInput(getApplicationContext()) + "/" + imageCounter + ".jpg", bitmap);
        // The numbered file is written first, so on API 27 and above frame 150 exists both as
        // 150.jpg and as the thumbnail. Below API 27 this method writes no thumbnail.
        if (Build.VERSION.SDK_INT >= 27){
            if (imageCounter == 150)
                saveBitmaps(bitmap);
        }

        // Incremented after both writes, so the thumbnail check sees the index of the frame just
        // written.
        imageCounter++;
    }

    public static PipView4 getPipView4(BirthdayAnimationPreview activity){
        return activity.pipView4;
    }

    public static Bitmap getHeartOfArrowBitmap2(BirthdayAnimationPreview activity){
        return activity.heart_of_arrowBitmap2;
    }

    public static Bitmap getBallonBitmap(BirthdayAnimationPreview activity){
        return activity.ballonBitmap;
    }

    public static Bitmap getDecorBitmap(BirthdayAnimationPreview activity){
        return activity.decorBitmap;
    }

    public static Bitmap getScaledMainBitmap(BirthdayAnimationPreview activity){
        return activity.scaledMainBitmap;
    }

    public static Dialog getProgressDialog(BirthdayAnimationPreview activity) {
        return activity.progressDialog;
    }

    public static ImageView getLoadingImageView(BirthdayAnimationPreview activity) {
        return activity.loadingImageView;
    }


    @Override
    public void onBackPressed() {
        // A back press first closes an open frame list; the next press finishes the activity.
        if (rvframes_frag.getVisibility() == View.VISIBLE) {
            rvframes_frag.setVisibility(View.INVISIBLE);
            return;
        }
        finish();
    }

    @Override
    public void OnFrameClicked(View view, int postion) {

    }

    private void loadDialogWithPercentage() {
        // The dialog uses the activity as its Context, which provides the window token a dialog
        // needs.
        this.progressDialog = new Dialog(activityRef.get());
        // It has to be requested before setContentView, otherwise the window throws.
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (this.progressDialog.getWindow() != null) {
            // Fully transparent, so only the layout's own background shows.
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        this.progressDialog.setContentView(R.layout.rocket_loading);
        // rocket_text and loadingImageView come from the dialog layout. onframecapture(int) checks
        // textview_percentage for null before using it.
        this.rocket_text = this.progressDialog.findViewById(R.id.rocket_text);
        this.loadingImageView = this.progressDialog.findViewById(R.id.imageload);


        this.textview_percentage = this.progressDialog.findViewById(R.id.textview);
        // Not cancelable, so back presses and taps outside leave it open while the video is being
        // made.
        this.progressDialog.setCancelable(false);
    }

    public void setFrame(int id) {
        frame = id;
        // Id 0 clears the image by setting resource 0. Any other id shows frameResIds[id], so an
        // id outside 0 to 10 throws ArrayIndexOutOfBoundsException.
        if (frame == 0) {
            frameView.setImageResource(0);

        } else {
            frameView.setImageResource(frameResIds[frame]);
        }

    }

    /**
     * Draws a filled circle that touches all four edges of a transparent ARGB_8888 bitmap. For
     * size 15 the centre is (7.5, 7.5) and the radius 7.5. The caller's paint has its colour
     * overwritten; each caller in onCreate passes a fresh Paint.
     */
    public Bitmap createCircleBitmap(int color, int size, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        return bitmap;
    }

    /**
     * The path runs along the bitmap's whole border, so the full size-by-size area is filled with
     * the colour.
     */
    public Bitmap createSquareBitmap(int color, int size, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        paint.setColor(color);
        Path squarePath = new Path();
        squarePath.moveTo(0, 0);
        squarePath.lineTo(size, 0);
        squarePath.lineTo(size, size);
        squarePath.lineTo(0, size);
        squarePath.close();
        canvas.drawPath(squarePath, paint);

        return bitmap;
    }

    public Bitmap createTriangleBitmap(int color, int size, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        paint.setColor(color);
        Path trianglePath = new Path();

        float angleInRadians = (float) Math.tan(0.26179939560137916); // tangent of 15 degrees
        // Offset along the two edges: for size 15 this is 15 × 0.2679 ≈ 4.02.
        float sideLength = size * angleInRadians;

        // The triangle joins (0, 0), (size, sideLength) and (sideLength, size), a narrow wedge
        // from the top-left corner. For size 20 the far points are (20, 5.36) and (5.36, 20).
        trianglePath.moveTo(0, 0);
        trianglePath.lineTo(size, sideLength);
        trianglePath.lineTo(sideLength, size);
        trianglePath.close();
        canvas.drawPath(trianglePath, paint);

        return bitmap;
    }



    /**
     * Checks READ_MEDIA_AUDIO on API 33 and above and WRITE_EXTERNAL_STORAGE below. If granted, it
     * goes straight to passIntent. Otherwise a rationale dialog appears when the system asks for
     * one, and its Yes button, like the path without a rationale, launches the request whose
     * answer reaches handlePermissionResult. No only closes the dialog.
     */
    public void permissionsForAudios() {

        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    passIntent();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO)) {

                        new AlertDialog.Builder(activityRef.get()).setTitle("Permission").setMessage("Permissions is Required to Read Audios").setPositiveButton("Yes", (dialog, which) -> permissionLauncher.launch(Manifest.permission.READ_MEDIA_AUDIO)).setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();

                    } else {

                        permissionLauncher.launch(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                }


            } else {
                if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    passIntent();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        new AlertDialog.Builder(activityRef.get()).setTitle("Permission").setMessage("Permissions is Required to Use Audios").setPositiveButton("Yes", (dialog, which) -> permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)).setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();

                    } else {

                        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }

        }


    }


    /**
     * Opens this app's system details page, where the user can grant the permission by hand.
     * Cancel closes the dialog and does nothing else.
     */
    public void sendToSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());


        builder.setTitle("Need Audio Permission");


        builder.setMessage("This app needs Audio permission.\nGrant Audio Permission in Settings");


        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.dismiss();

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());


        builder.show();
    }


    private void handleStickerCountChanged(boolean isEmpty, Sticker sticker) {
        if (isEmpty) {
            stickerView.getStickerCount();
        }
    }

    /**
     * A grant goes on to passIntent. A denial with no rationale to show, as after the user has
     * refused further prompts, leads to the settings dialog. A denial with a rationale runs
     * permissionsForAudios again, which then shows the rationale dialog.
     */
    private void handlePermissionResult(Boolean result) {

        if (result) {
            passIntent();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO)) {

                    sendToSettingDialog();
                } else {

                    permissionsForAudios();

                }

            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    sendToSettingDialog();
                } else {

                    permissionsForAudios();

                }

            }

        }
    }

    /**
     * Every path to the music picker goes through an interstitial first.
     */
    private void passIntent() {
        adsUtils.displayInterstitial(() -> passActivity());

    }

    private void passActivity() {



        // click picks the screen and the request code: 4 opens MusicActivity with 101, 3 opens
        // TextActivity with 304, and 2 opens StickerActivity with 333.
        if (click == 4) {
            Intent intent = new Intent(getApplicationContext(), MusicActivity.class);
            startActivityForResult(intent, 101);


        } else if (click == 3) {
            Intent intent = new Intent(getApplicationContext(), TextActivity.class);
            startActivityForResult(intent, 304);

        } else if (click == 2) {
            Intent intent = new Intent(getApplicationContext(), StickerActivity.class);
            startActivityForResult(intent, 333);


        }


        // The transition is applied after the branch, even when click matches none of the three
        // values.
        overridePendingTransition(R.anim.layout_left, R.anim.right_out);
    }

}
