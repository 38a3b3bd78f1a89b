/*
 * Runs the home screen, which has a side drawer of links and a set of animated buttons. Each of
 * the four feature buttons plays a press animation and stores its code in click. On API 23 and
 * later it then goes through requestPermission; below that it goes straight to the ads helper with
 * passActivity as the callback. The launcher made in the constructor sends the permission result
 * to onPermissionResult. If the permission is denied and no rationale can be shown, that method
 * offers a dialog that opens the app's system settings. The rate and share buttons and the drawer
 * rows open the store or a share chooser, and onCreate wires every listener and sets up an
 * optional banner.
 */
package com.dalritia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalritia.birthdayMVMaster.animations.SelectBirthdayAnimations;
import com.dalritia.creations.Creations;
import com.dalritia.custom_galry_multiple.GalleryActivity;
import com.dalritia.statusMaker.VideoSelection;
import com.dalritia.unified.GalaxyAdsUtils;

/**
 * Routes every feature button through the shared click code, so the screen that opens is decided
 * only when passActivity finally runs. That can be later, after a permission dialog or an ad.
 */
public class BirthdaySlideShowLaunch extends AppCompatActivity {
    public LinearLayout homeLayout;
    public LinearLayout rateLayout;
    public LinearLayout shareLayout;
    public LinearLayout moreLayout;
    /**
     * Taken from the application object when the activity is built, so it is set before onCreate
     * and before any click handler uses it.
     */
    public GalaxyAdsUtils adsUtils;
    private DrawerLayout mDrawerLayout;
    /**
     * Feature code read by passActivity: 1 photo video, 2 creations, 3 slideshow gallery, 4 status
     * video. It stays 0 until a feature button's animation ends, and 0 makes passActivity do
     * nothing.
     */
    private int click;
    public LinearLayout app1Layout;
    public LinearLayout app2Layout;
    public LinearLayout app3Layout;
    public LinearLayout app4Layout;
    /**
     * Registered in the constructor and launched from requestPermission and the confirm dialogs;
     * every result arrives in onPermissionResult.
     */
    public ActivityResultLauncher<String> permissionLauncher;
    /**
     * The drawer child that openDrawer and closeDrawer are called with, set from R.id.drawerll in
     * onCreate.
     */
    public RelativeLayout drawerPanel;
    /**
     * Converts the screen width from pixels to density-independent units, as the adaptive banner
     * API expects. For example, 1080 px at density 2.75 gives 392.7, which the int cast truncates
     * to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Asks for an anchored adaptive banner for the current orientation, so its height is
        // chosen by the ads library for that width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }


    /**
     * Registering the result launcher here, before the activity is started, keeps to the Activity
     * Result API rule that launchers are registered before the lifecycle reaches STARTED.
     */
    public BirthdaySlideShowLaunch() {
        this.adsUtils = MyApplication.getInstance().getGalaxyAdsUtils();
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);
    }


    /**
     * Handles the answer from the system permission prompt. A grant continues to the chosen
     * feature through the ads helper.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            this.adsUtils.displayInterstitial(this::passActivity);
            return;
        }
        // After a denial, a false rationale flag means the system will no longer show the prompt,
        // so the only path left is the app settings screen. If the flag is true nothing happens,
        // and the user can tap the button again to get the rationale dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                sendToSettingDialog();
            }
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                sendToSettingDialog();
            }
        }
    }

    private void onNavigationClick(View view) {
        this.mDrawerLayout.openDrawer(this.drawerPanel);
    }

    private void onCloseDrawerClick(View view) {
        this.mDrawerLayout.closeDrawer(this.drawerPanel);
    }

    /**
     * Each feature handler follows the same pattern. The button animates first, and the click code
     * is set only in onAnimationEnd, so navigation waits for the animation to finish.
     */
    private void onSlideshowClick(View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        findViewById(R.id.slideshow).startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    // Set before the permission check because the grant may arrive later in
                    // onPermissionResult, which reads click through passActivity.
                    click = 3;
                    // Runtime permissions start at API 23. Older devices hold the permission from
                    // install, so they skip the check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission();
                        return;
                    }
                    // The method reference binds to this anonymous listener's own
                    // resumePassActivity, which forwards to the activity's passActivity.
                    adsUtils.displayInterstitial(this::resumePassActivity);
                }
                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }

                private void resumePassActivity() {
                    passActivity();
                }
        });
    }

    private void onStatusVideoClick(View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        findViewById(R.id.statusVideo).startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    click = 4;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission();
                        return;
                    }
                    adsUtils.displayInterstitial(this::resumePassActivity);
                }
                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }

                private void resumePassActivity() {
                    passActivity();
                }
        });
    }

    private void onCreationsAnimationClick(View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        findViewById(R.id.creations).startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    click = 2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission();
                        return;
                    }
                    adsUtils.displayInterstitial(this::resumePassActivity);
                }
                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }

                private void resumePassActivity() {
                    passActivity();
                }
        });
    }

    /**
     * Opens this app's store listing after the press animation. It tries the market scheme first
     * and falls back to the https page.
     */
    private void onRateAppAnimationClick(View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        findViewById(R.id.rateApp).startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    // If no installed app handles market links, startActivity throws and the catch
                    // retries with the web URL, which a browser can open.
                    try {
                        Uri marketUri = Uri.parse("market://details?id=com.dalritia");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(marketUri);
                        startActivity(intent);
                    } catch (Exception unused) {
                        Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=com.dalritia");
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(webUri);
                        startActivity(intent2);
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
        });
    }

    /**
     * Shares a plain-text message after the animation. The subject and two text resources are
     * joined with no separator, and the chooser uses the activity title.
     */
    private void onShareAnimationClick(View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        findViewById(R.id.share).startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    String subject = getString(R.string.share_title);
                    String textPrefix = getString(R.string.share_text_prefix);
                    String textContent = getString(R.string.share_text_content);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, textPrefix + textContent);
                    startActivity(Intent.createChooser(intent, getTitle()));
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
        });
    }

    /**
     * Drawer version of the rate action. It closes the drawer first, then uses the same
     * market-then-web fallback as the animated button.
     */
    private void onRateAppClick(View view) {
        mDrawerLayout.closeDrawer(drawerPanel);
        try {
            Uri marketUri = Uri.parse("market://details?id=com.dalritia");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(marketUri);
            startActivity(intent);
        } catch (Exception unused) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=com.dalritia");
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setData(webUri);
            startActivity(intent2);
        }
    }

    /**
     * Drawer version of share. The intent is the same as the animated button's, but the drawer is
     * closed instead of playing an animation.
     */
    private void onShareAppClick(View view) {
        mDrawerLayout.closeDrawer(drawerPanel);
        String subject = getString(R.string.share_title);
        String textPrefix = getString(R.string.share_text_prefix);
        String textContent = getString(R.string.share_text_content);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, textPrefix + textContent);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    /**
     * Opens a developer search in the store app, falling back to the developer page on the web.
     */
    private void onMoreAppsClick(View view) {
        this.mDrawerLayout.closeDrawer(this.drawerPanel);
        try {
            Uri marketUri = Uri.parse("market://search?q=pub:Example%20Studio&hl=en");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(marketUri);
            startActivity(intent);
        } catch (Exception unused) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en");
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setData(webUri);
            startActivity(intent2);
        }
    }

    /**
     * This and the next three drawer rows each close the drawer and open one fixed store listing,
     * falling back to the web listing when the market scheme has no handler.
     */
    private void onFaceProjectorClick(View view) {
        this.mDrawerLayout.closeDrawer(this.drawerPanel);
        try {
            Uri marketUri = Uri.parse("market://details?id=best.live_wallpapers.face_projector_photo_frames");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(marketUri);
            startActivity(intent);
        } catch (Exception unused) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.face_projector_photo_frames");
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setData(webUri);
            startActivity(intent2);
        }
    }

    private void onFaceCakeProClick(View view) {
        this.mDrawerLayout.closeDrawer(this.drawerPanel);
        try {
            Uri marketUri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake_pro");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(marketUri);
            startActivity(intent);
        } catch (Exception unused) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.name_on_birthday_cake_pro");
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setData(webUri);
            startActivity(intent2);
        }
    }

    private void onNameCakeClick(View view) {
        this.mDrawerLayout.closeDrawer(this.drawerPanel);
        try {
            Uri marketUri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(marketUri);
            startActivity(intent);
        } catch (Exception unused) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.name_on_birthday_cake");
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setData(webUri);
            startActivity(intent2);
        }
    }

    private void onPhotoDropsClick(View view) {
        this.mDrawerLayout.closeDrawer(this.drawerPanel);
        try {
            Uri marketUri = Uri.parse("market://details?id=best.live_wallpapers.photo_drops_live_wallpaper");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(marketUri);
            startActivity(intent);
        } catch (Exception unused) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.photo_drops_live_wallpaper");
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setData(webUri);
            startActivity(intent2);
        }
    }

    /**
     * Code 1 selects the birthday animation picker in passActivity.
     */
    private void onPhotoVideoClick(View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        findViewById(R.id.photoVideo).startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    click = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission();
                        return;
                    }
                    adsUtils.displayInterstitial(this::resumePassActivity);
                }
                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }

                private void resumePassActivity() {
                    passActivity();
                }
        });
    }

    /**
     * Positive button of the API 33+ rationale dialog. It asks the system for image read access.
     */
    private void onReadMediaConfirm(DialogInterface dialogInterface, int i) {
        this.permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * The negative buttons only close their dialog and leave click set, so a later tap on any
     * feature button replaces the code.
     */
    private static void onDismissStorageDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * Positive button of the pre-API 33 rationale dialog. It asks for write access to external
     * storage.
     */
    private void onStorageConfirm(DialogInterface dialogInterface, int i) {
        this.permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void onDismissPhotoDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * Opens the system details screen for this package, built from a package scheme URI, where the
     * user can turn the permission on manually.
     */
    private void onOpenSettingsClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private static void onCancelSettingsDialog(DialogInterface dialog, int i) {
        dialog.cancel();
    }

    /**
     * Maps the click code to a destination screen. Any code other than 1 to 4, including the
     * starting 0, returns without starting anything.
     */
    private void passActivity() {
        Intent intent;
        int i = this.click;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        return;
                    }
                    intent = new Intent(getApplicationContext(), VideoSelection.class);
                } else {
                    // Code 3 opens the gallery with the type extra set to multi.
                    intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    intent.putExtra("type", "multi");
                }
            } else {
                intent = new Intent(getApplicationContext(), Creations.class);
            }
        } else {
            intent = new Intent(getApplicationContext(), SelectBirthdayAnimations.class);
        }
        startActivity(intent);
    }

    /**
     * Shown only from onPermissionResult, when a denial can no longer be followed by a system
     * prompt.
     */
    private void sendToSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Photos Permission");
        builder.setMessage("This app needs Photos permission.\nGrant Photos Permission in Settings");
        builder.setPositiveButton("Grant", this::onOpenSettingsClick);
        builder.setNegativeButton("Cancel", BirthdaySlideShowLaunch::onCancelSettingsDialog);
        builder.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ddd);

        FrameLayout adContainerView = findViewById(R.id.frameLayout);
        // The banner is built only when the device is online and the ads helper reports consent.
        // Otherwise the container is set to GONE so it takes no layout space.
        if (Constants.isOnline(getApplicationContext()) && adsUtils.isConsentGiven()) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_id));

            // The view is added to the container before loading, and its size is set before
            // loadAd, because an AdView must have a size before it loads.
            adContainerView.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } else {
            adContainerView.setVisibility(View.GONE);
        }


        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);

        // The drawer layout and its panel are looked up before any drawer listener is attached,
        // because those listeners use both fields.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerPanel=(RelativeLayout)findViewById(R.id.drawerll);

        ((ImageView) findViewById(R.id.navigation)).setOnClickListener(this::onNavigationClick);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        this.homeLayout = findViewById(R.id.homel);
        this.rateLayout = findViewById(R.id.ratel);
        this.shareLayout = findViewById(R.id.sharel);
        this.moreLayout = findViewById(R.id.morel);
        this.app1Layout = findViewById(R.id.app1);
        this.app2Layout = findViewById(R.id.app2);
        this.app3Layout = findViewById(R.id.app3);
        this.app4Layout = findViewById(R.id.app4);

        // The home row only closes the drawer. Every other drawer row also closes it before
        // leaving the screen.
        homeLayout.setOnClickListener(this::onCloseDrawerClick);
        rateLayout.setOnClickListener(this::onRateAppClick);
        shareLayout.setOnClickListener(this::onShareAppClick);
        moreLayout.setOnClickListener(this::onMoreAppsClick);
        app1Layout.setOnClickListener(this::onFaceProjectorClick);
        app2Layout.setOnClickListener(this::onFaceCakeProClick);
        app3Layout.setOnClickListener(this::onNameCakeClick);
        app4Layout.setOnClickListener(this::onPhotoDropsClick);

        // Feature buttons set a click code and may ask for permission. The last two buttons only
        // rate or share.
        findViewById(R.id.photoVideo).setOnClickListener(this::onPhotoVideoClick);
        findViewById(R.id.slideshow).setOnClickListener(this::onSlideshowClick);
        findViewById(R.id.statusVideo).setOnClickListener(this::onStatusVideoClick);
        findViewById(R.id.creations).setOnClickListener(this::onCreationsAnimationClick);
        findViewById(R.id.rateApp).setOnClickListener(this::onRateAppAnimationClick);
        findViewById(R.id.share).setOnClickListener(this::onShareAnimationClick);
    }

    /**
     * Picks the permission by API level: READ_MEDIA_IMAGES on API 33 and later,
     * WRITE_EXTERNAL_STORAGE before that. There are three outcomes. If the permission is already
     * granted, it goes on to passActivity through the ads helper. If the system suggests a
     * rationale, it shows a Yes/No dialog first. Otherwise it launches the system prompt directly.
     */
    public void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED) {
                this.adsUtils.displayInterstitial(this::passActivity);
                return;
            }

            // The rationale flag is true after an earlier denial that can still be asked again.
            // The dialog's Yes button is the only way to re-prompt from this branch.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", this::onReadMediaConfirm)
                        .setNegativeButton("No", BirthdaySlideShowLaunch::onDismissPhotoDialog)
                        .show();
            } else {
                this.permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            // The same three-way flow for devices below API 33, with WRITE_EXTERNAL_STORAGE and
            // the ActivityCompat rationale check.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                this.adsUtils.displayInterstitial(this::passActivity);
                return;
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", this::onStorageConfirm)
                        .setNegativeButton("No", BirthdaySlideShowLaunch::onDismissStorageDialog)
                        .show();
            } else {
                this.permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }
}
