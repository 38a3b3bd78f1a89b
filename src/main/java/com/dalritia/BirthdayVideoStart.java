/*
 * Runs the start screen, where a bouncing start button opens the slide show and a six-slot grid
 * advertises other apps. Ad entries come from JSON text cached in the app's files directory. When
 * that text is absent or empty, the built-in names, icons and store links fill the grid instead.
 * Each slot tries to load its icon from a local path and, if that fails, falls back to the
 * built-in entry at the same index. With a network connection, AdsFunctionality is started with a
 * listener whose callbacks record that the exit data finished and, 500 ms after the main data
 * finishes, reread the cached file and refresh the grid. Back opens ExitActivity1, and the screen
 * finishes only when that returns RESULT_OK.
 */
package com.dalritia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalritia.exit.AdsData;
import com.dalritia.exit.AdsFunctionality;
import com.dalritia.exit.ExitActivity1;
import com.dalritia.exit.ThreadCompleteListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayVideoStart extends AppCompatActivity
{
    /**
     * Parallel arrays of view ids: grid slot i pairs iconViewIds[i] with nameViewIds[i], so both
     * must stay the same length, and that length sets how many slots initViews builds.
     */
    public int iconViewIds[] = { R.id.iapp1, R.id.iapp2, R.id.iapp3, R.id.iapp4, R.id.iapp5, R.id.iapp6};
    public int nameViewIds[] = { R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};

    public static String URL_SERVER = "https://ads.example/exitpage_launcher/allappslaunche_curve.txt";
    public static String URL_NUMBERS_SERVER = "https://ads.example/exitpage_launcher/main_exit_numbers.txt";
    public static String URL_ICONS_SERVER = "https://ads-storage.example/exitpage/webp_exit/";

    /**
     * JSON field names read from each entry of the "main_ads" array by getAdsArrayListData.
     */
    public static String KEY_APP_NAME = "app_name";
    public static String KEY_APP_ICON_LINK = "app_icon_link";
    public static String KEY_LOCAL_PATH_FOR_APP_ICON = "local_path_for_app_icon";
    public static String KEY_APP_PLAY_STORE_LINK =  "app_play_store_link";
    public static String KEY_VERSION_NUMBER =  "version_number";

    /**
     * Built-in ads: playStoreLinks, iconResIds and appNames are read at the same index, both for
     * the default list in loadAds and for the per-slot fallback when an icon fails to load. They
     * therefore need at least as many entries as there are grid slots and must stay aligned.
     */
    public String playStoreLinks[] = {"market://details?id=com.example.face_projector_photo_frames",
            "market://details?id=com.example.name_on_birthday_cake_pro",
            "market://details?id=com.dalritia",
            "market://details?id=com.example.photo_drops_live_wallpaper",
            "market://details?id=com.example.name_on_birthday_greetings",
            "market://details?id=com.example.my_photo_old_phone_dialer_2015"};

    public int iconResIds[] = {R.drawable.app1, R.drawable.app2, R.drawable.app3,R.drawable.app4, R.drawable.app5,R.drawable.app6};

    public String appNames[] ={ "Face Projector","Photo On Birthday Cake - Cake with name and photo","Name On Birthday Cake - Photo, birthday, cake",
            "Water Drop Photo Frames", "Birthday Cake with Name Photo", "My Photo Old Phone Dialer"};

    /**
     * Set by loadAds only when a network is available; otherwise it stays null.
     */
    public ThreadCompleteListener exitListener ;
    /**
     * Replaced wholesale by each parse, and single entries are replaced in place by the
     * icon-failure fallback; click handlers read it at click time, so they see the current entry
     * for their slot.
     */
    public ArrayList<AdsData> adsList;
    public String adsJson;
    /**
     * Static, so it is shared by every instance and stays true for the rest of the process once
     * any exit listener reports completion; nothing shown here resets it.
     */
    public static boolean exitThreadCompleted = false;
    public ArrayList<MyView> gridViews = new ArrayList<>();

    /**
     * Parses text of the form {"main_ads": [...]} into AdsData objects. Name, icon link, store
     * link and version_number are required. The local icon path is optional and has its own try,
     * so its absence is only logged. Any other JSONException, including a missing required key,
     * ends parsing and returns the entries collected so far, so malformed text yields a partial or
     * empty list rather than an exception.
     */
    private ArrayList<AdsData> getAdsArrayListData(String json)
    {
        ArrayList<AdsData> list = new ArrayList<>();

        try
        {
            JSONObject obj = new JSONObject(json);
            if(obj != JSONObject.NULL)
            {
                // retrieving the main ads table array
                JSONArray mainTableArray = obj.getJSONArray("main_ads");
                if(mainTableArray != null && mainTableArray.length() > 0)
                {

                    for (int i = 0; i < mainTableArray.length(); i++)
                    {
                        JSONObject object = mainTableArray.getJSONObject(i);
                        // checks whether the object is null or not
                        if(object != JSONObject.NULL)
                        {
                            AdsData adsObject = new AdsData();

                            adsObject.setAppName(object.getString(KEY_APP_NAME));
                            adsObject.setAppIconServerLink(object.getString(KEY_APP_ICON_LINK));

                            try
                            {
                                String phonePath = object.getString(KEY_LOCAL_PATH_FOR_APP_ICON);
                                if(phonePath != null)
                                    adsObject.setPhonePathForAppIcon(phonePath);
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            adsObject.setAppPlayStoreLink(object.getString(KEY_APP_PLAY_STORE_LINK));
                            adsObject.setVersionNumber(object.getInt(KEY_VERSION_NUMBER));
                            list.add(adsObject);
                        }
                    }
                }
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    public static boolean isExitThreadCompleted() {
        return exitThreadCompleted;
    }

    /**
     * Holds the icon and label views of one grid slot; the private constructor limits creation to
     * the enclosing activity.
     */
    public static class MyView {
        public ImageView icon;
        public TextView label;

        private MyView() {}
    }

    /**
     * checks whether there is network connection or not
     * returns true if network is available else returns false
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Needs setContentView to have run first, because every view here is looked up by id. adsList
     * is created before loadAds because its default branch appends to it.
     */
    public void initViews()
    {
        RelativeLayout startButton = (RelativeLayout) findViewById(R.id.startButton);
        startButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.start_bounce));
        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startSlideShow(view);
            }
        });

        // Slots are added in order, so gridViews index i lines up with index i of the built-in
        // arrays used by the fallback.
        for (int i = 0; i < iconViewIds.length; i++)
        {
            MyView view = new MyView();
            view.icon = ((ImageView) findViewById(iconViewIds[i]));
            view.label = ((TextView) findViewById(nameViewIds[i]));
            gridViews.add(view);
        }

        adsList = new ArrayList<>();
        loadAds();
    }


    private void startSlideShow(View v)
    {
        // overridePendingTransition applies to the activity start just requested, so it must
        // follow startActivity directly.
        startActivity(new Intent(getApplicationContext(), BirthdaySlideShowLaunch.class));
        // right/left animation
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    /**
     * Opens the store link of the entry at position with an ACTION_VIEW intent; an out-of-range
     * position, a bad link or no app able to handle it is caught and only logged.
     */
    private void openPlayStoreLink(int position, View v)
    {
        try
        {
            Uri uri = Uri.parse(adsList.get(position).getAppPlayStoreLink());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Fills each slot whose index is below adsList.size(), and slots past the end are left as they
     * are. Label and click handler are set right after the Glide request is queued, so the slot
     * works before the image arrives, and the Glide callbacks later set them again.
     */
    private void setGridViewContents()
    {
        for (int i = 0; i < gridViews.size(); i++)
        {
            final MyView view = gridViews.get(i);

            if(i < adsList.size())
            {
                final int index = i;
                try
                {
                    // Loads the icon from the entry's local path with no disk caching and no fade;
                    // the listener decides what the slot shows on success or failure.
                    Glide.with(getApplicationContext()).load("file://" + adsList.get(i).getPhonePathForAppIcon())
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                                {
                                    // On failure the slot's entry is swapped for the built-in one
                                    // at the same index. For example, slot 2 gets iconResIds[2],
                                    // appNames[2] and playStoreLinks[2], so later clicks open the
                                    // built-in link. Returning true tells Glide the failure is
                                    // handled, so it does not apply its own error drawable.
                                    AdsData data = new AdsData();
                                    view.icon.setImageResource(iconResIds[index]);
                                    data.setAppName(appNames[index]);
                                    data.setAppPlayStoreLink(playStoreLinks[index]);
                                    adsList.set(index, data);
                                    view.label.setText(adsList.get(index).getAppName());
                                    view.icon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            openStoreOnFail(index,view);
                                        }
                                    });
                                    System.out.println("FAIL"+index);
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    view.label.setText(adsList.get(index).getAppName());
                                    view.icon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            openStoreOnReady(index, view);
                                        }
                                    });

                                    // Returning false lets Glide put the loaded drawable into
                                    // view.icon itself.
                                    return false;
                                }
                            }).into(view.icon);

                } catch (Exception e)
                {
                }

                view.label.setText(adsList.get(i).getAppName());
                view.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        openPlayStoreLink(index,view);
                    }
                });



            }

        }// for

    }// set grid view contents




    /**
     * Same intent path as openPlayStoreLink; this one is attached by the success callback.
     */
    private void openStoreOnReady(int pos, View view)
    {
        try
        {
            Uri uri = Uri.parse(adsList.get(pos).getAppPlayStoreLink());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Attached by the failure callback, by which time the entry at pos already holds the built-in
     * link.
     */
    private void openStoreOnFail(int pos, View view)
    {
        try
        {
            Uri uri = Uri.parse(adsList.get(pos).getAppPlayStoreLink());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Reads the cached ads file under the app's files directory, joining lines with no separator,
     * which keeps JSON text intact. Returns an empty string when the file does not exist, and also
     * on a read error, because any partly read content is discarded then.
     */
    public String getSelectedAdsDataFromPhone()
    {
        StringBuilder builder = new StringBuilder();
        String pathToFile = getFilesDir() + "/Glauncherads/mainAds.txt";
        File file = new File(pathToFile);

        if(file.exists())
        {
            BufferedReader br = null;

            try
            {
                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null)
                    builder.append(line);

            } catch (IOException e)
            {
                e.printStackTrace();

                if (builder.length() > 0)
                    builder.delete(0, builder.length());
            } finally
            {
                if (br != null)
                {
                    try
                    {
                        br.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return builder.toString();

    }// get selected ads from phone


    public void loadAds()
    {
        try
        {
            // On a first call adsJson starts as null, and if reading throws it keeps that value,
            // which the check below treats like empty text.
            adsJson =getSelectedAdsDataFromPhone();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        if(adsJson != null && adsJson.length() > 0)
        {
            // Non-empty cached text replaces the list from initViews entirely, even when parsing
            // yields no entries, in which case no slot is filled.
            adsList = getAdsArrayListData(adsJson);
        }else
            {
                // inserting default ads
                for (int x = 0; x < appNames.length; x++)
                {
                    AdsData data = new AdsData();
                    data.setAppName(appNames[x]);
                    data.setAppPlayStoreLink(playStoreLinks[x]);
                    adsList.add(data);
                }// for
            }// else


        // Shows the cached or default entries at once, before any network work starts.
        setGridViewContents();

        if(isNetworkAvailable())
        {
            // The listener is the only way AdsFunctionality reports back to this screen.
            exitListener = new ThreadCompleteListener()
            {

                @Override
                public void notifyOfExitThreadComplete()
                {
                    // Only records completion in the shared static flag; no view is touched.
                    exitThreadCompleted = true;
                }

                @Override
                public void notifyOfMainThreadComplete()
                {
                    // Moves to the UI thread because the delayed reload creates a Handler, which
                    // needs the calling thread's Looper, and because the reload updates views.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            scheduleDelayedReload();
                        }
                    });
                }

                // Rereads the cached file after new data may have been written. An empty or
                // missing file leaves the grid as it is, while non-empty text replaces adsList and
                // refills the slots.
                private void loadAdsFromPhone()
                {
                    String json = null;

                    try
                    {
                        json = getSelectedAdsDataFromPhone();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if(json != null && json.length() > 0)
                    {
                        adsList = getAdsArrayListData(json);
                       setGridViewContents();
                    }// if
                }

                private void scheduleDelayedReload()
                {
                    // Waits 500 ms on the UI thread before rereading the file.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            loadAdsFromPhone();
                        }
                    }, 500);
                }// schedule delayed reload
            };// inner thread interface class

            AdsFunctionality adsFunctionality = new AdsFunctionality(getApplicationContext(), exitListener);
            adsFunctionality.start();

        }// if network available


    }// loadAds


    @Override
    public void onBackPressed()
    {
        // Replaces the default back behavior: this screen stays open, and ExitActivity1 decides
        // through onActivityResult with request code 222 whether it finishes.
        startActivityForResult(new Intent(getApplicationContext(), ExitActivity1.class), 222);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthdayvideostart);
        initViews();
    }


    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // close the app when the exit screen confirms
        if(requestCode == 222 && resultCode == Activity.RESULT_OK)
        {
            // Reached only for request 222 with RESULT_OK; a cancelled exit screen or any other
            // request leaves this activity running.
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

}// full class
