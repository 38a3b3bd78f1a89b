/*
 * Keeps two ad lists, the exit-page list and the main list, in step with a server, using JSON
 * files and downloaded icon files under the app's internal "Glauncherads" folder. Starting the
 * thread runs loadAds, which reads the stored numbers, catalog, main and exit files, then, when a
 * network is up, downloads the catalog and the numbers document. It swaps in the server catalog
 * only when its version is higher, and compareAdsNumbersArrayListData then rebuilds each list from
 * the server's comma-separated icon names. Each entry is filled by saveLatestDataInPhone, which
 * downloads icons through saveImage. The three change flags and the phoneExitAds/phoneMainAds
 * snapshots are shared by these methods, and every file write runs on its own short-lived thread,
 * with the listener told once each list's save call has run.
 */
package com.dalritia.exit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalritia.BirthdayVideoStart;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is reponsible for processing the ads that we show on exit dialog page
 * and on main launcher page
 */
public class AdsFunctionality extends Thread {

    /**
     * Key of the comma-separated icon-name string inside both the "exit_ads" and "main_ads"
     * objects, in the server numbers document and in the stored appsnumbers file alike; the
     * readers and saveAdsNumbersToPhone must agree on it.
     */
    public String numbersKey = "app_numbers"; // this key depicts the numbers key in ads numbers json object
    /**
     * Only a starting value: loadAds replaces it with BirthdayVideoStart.URL_ICONS_SERVER before
     * any download, and saveImage is handed this base with the icon file name appended.
     */
    public String serverIconBaseUrl = "https://ads-storage.example/exitpage/";
    /**
     * Set by compareAdsNumbersArrayListData and saveLatestDataInPhone and never reset to false in
     * this class, so a second run on the same instance starts with the values the first one left.
     */
    public boolean mainAdsChanged = false; // this will be used to determine if we need to save the new ads data to phone or not. If true, new ads data is saved
    /**
     * Exit-list counterpart of mainAdsChanged; when it is true after the exit pass, the exit file
     * is rewritten and the exit listener call follows.
     */
    public boolean exitAdsChanged = false; // this will be used to determine if we need to save the new ads data to phone or not. If true, new ads data is saved
    /**
     * True only when a stored numbers string differs from the server's, or on the first-time path;
     * then the server numbers are written to appsnumbers.txt.
     */
    public boolean adsNumbersChanged = false; // this will be used to determine if we need to save the new ads numbers to phone or not. If true, new ads numbers are saved
    /**
     * Null until loadAds assigns it, and every lookup key is an icon name plus this value, so no
     * lookup or icon-name building may run before loadAds has set it.
     */
    public String imageExtension; // extension attached to the icon names, e.g. ".webp"
    /**
     * All five locations sit in the same folder under getFilesDir(); appsDirPath ends with a
     * slash, so icon file names are appended to it directly.
     */
    public String appsNumbersFilePath, exitAdsFilePath, mainAdsFilePath, allAppsFilePath, appsDirPath;
    public Context context;
    /**
     * Called only from saveExitAdsDataToPhone and saveMainAdsDataToPhone, so a run with no
     * network, no numbers response or no detected change never calls it.
     */
    public ThreadCompleteListener listener; // notified when the exit or main ads have been handled
    /**
     * Filled from clone results at the start of the full comparison and cleared at its end;
     * saveLatestDataInPhone reads the pre-update version numbers from here while the working lists
     * are being changed.
     */
    public ArrayList<AdsData> phoneExitAds = new ArrayList<>();
    /**
     * Main-list snapshot with the same lifetime as phoneExitAds; the version search in
     * saveLatestDataInPhone looks at the exit snapshot first and then at this one.
     */
    public ArrayList<AdsData> phoneMainAds = new ArrayList<>();

    /**
     * Only builds file paths; no file or network work happens until run is invoked by starting the
     * thread.
     */
    public AdsFunctionality(Context context, ThreadCompleteListener listener) {
        this.context = context;
        this.listener = listener;
        // Every stored file and the icon folder share the "Glauncherads" directory; the save
        // methods create it with mkdirs on first write.
        appsNumbersFilePath = this.context.getFilesDir().getPath() + "/Glauncherads/appsnumbers.txt";
        mainAdsFilePath = this.context.getFilesDir().getPath() + "/Glauncherads/mainAds.txt";
        exitAdsFilePath = this.context.getFilesDir().getPath() + "/Glauncherads/exitAds.txt";
        allAppsFilePath = this.context.getFilesDir().getPath() + "/Glauncherads/allapps.txt";
        appsDirPath = this.context.getFilesDir().getPath() + "/Glauncherads/apps/";
    }

    /**
     * this function performs functionality when data size of new ads companied to old ads data is less
     */
    private ArrayList<AdsData> WhenServerDataIsLess(ArrayList<AdsData> allApps, ArrayList<String> newIconsNamesData, ArrayList<AdsData> exitAdsData, ArrayList<AdsData> mainAdsData, Context context, int addTo) {
        // addTo 0 works on the exit list and any other value on the main list; positions below the
        // new name count are updated in place and the tail is removed.
        if(addTo == 0) { // 0 for new exit ads
            // Bounded by the live list size, so removals shrink the bound; example: 5 stored
            // entries and 3 names update indexes 0 to 2, then remove at index 3 twice until the
            // size is 3.
            for (int i = 0; i < exitAdsData.size(); i++) {
                if(i < newIconsNamesData.size()) {
                    // The catalog entry comes from findPosition, which returns 0 when no icon link
                    // matches, so an unknown name takes the first catalog entry's data; an empty
                    // catalog makes get throw, and loadAds catches that.
                    saveLatestDataInPhone(exitAdsData.get(i),
                            allApps.get(findPosition(allApps, newIconsNamesData.get(i) + imageExtension)),
                            newIconsNamesData.get(i)+imageExtension, context, addTo);
                } else {
                    // Removing shifts the next entry into index i, and the i-- makes the loop look
                    // at the same index again.
                    exitAdsData.remove(i);
                    i--;
                }
            }
        } else { // for new main ads
            // Main-list copy of the exit loop above, driven by mainAdsData's size.
            for(int i = 0; i < mainAdsData.size(); i++) {
                if(i < newIconsNamesData.size()) {
                    saveLatestDataInPhone(mainAdsData.get(i),
                            allApps.get(findPosition(allApps, newIconsNamesData.get(i) + imageExtension)),
                            newIconsNamesData.get(i)+imageExtension, context, addTo);
                } else {
                    // Same shift-and-recheck step as in the exit loop, so trailing main entries
                    // are dropped one by one.
                    mainAdsData.remove(i);
                    i--;
                }
            }
        }

        // Returns the list object it was given, now changed in place, so the caller's reassignment
        // points at the same list.
        if(addTo == 0)
            return exitAdsData;
        else
            return mainAdsData;
    }

    /**
     * this function performs functionality when data size of new ads companied to old ads data is more
     */
    private ArrayList<AdsData> WhenServerDataIsMore(ArrayList<AdsData> allApps, ArrayList<String> newIconsNamesData, ArrayList<AdsData> exitAdsData, ArrayList<AdsData> mainAdsData, Context context, int addTo) {
        // Walks the server names instead of the stored list; example: 2 stored entries and 4 names
        // reuse indexes 0 and 1 and append fresh AdsData objects for indexes 2 and 3.
        for(int i = 0; i < newIconsNamesData.size(); i++) {
            AdsData a;

            // addTo 0 picks the exit list and any other value the main list, matching the tag used
            // by saveLatestDataInPhone for its change flags.
            if(addTo == 0) {
                if(i >= exitAdsData.size()) {
                    // A new entry starts empty, so saveLatestDataInPhone fills every field from
                    // the catalog entry.
                    a = new AdsData();
                    exitAdsData.add(a);
                } else
                    a = exitAdsData.get(i);


            } else {
                if(i >= mainAdsData.size()) {
                    a = new AdsData();
                    mainAdsData.add(a);
                } else
                    a = mainAdsData.get(i);
            }

            // Each position receives the catalog data for the server name at that index, and the
            // icon is downloaded unless a file of that name already exists.
            saveLatestDataInPhone(a, allApps.get(findPosition(allApps, newIconsNamesData.get(i) + imageExtension)),
                    newIconsNamesData.get(i)+imageExtension, context, addTo);
        }

        // Gives back the same exit or main list it extended, in the order of the server names.
        if(addTo == 0)
            return exitAdsData;
        else
            return mainAdsData;
    }

    /**
     * this function performs functionality when ads numbers arraylist data size is greater than 0
     */
    private void compareAdsNumbersArrayListData(ArrayList<AdsData> allApps, AdsNumbers phoneExitAdsNumbers, AdsNumbers phoneMainAdsNumbers, AdsNumbers serverExitAdsNumbers, AdsNumbers serverMainAdsNumbers, ArrayList<AdsData> exitAdsData, ArrayList<AdsData> mainAdsData, Context context) {
        /*if all are not empty*/
        if(phoneExitAdsNumbers != null && phoneMainAdsNumbers != null && serverExitAdsNumbers != null && serverMainAdsNumbers != null && exitAdsData.size() > 0 && mainAdsData.size() > 0) {
            // Snapshot of the stored main list taken before any update, so version checks compare
            // against the state read from disk.
            for(AdsData a : mainAdsData) {
                AdsData b = a.clone(a);
                phoneMainAds.add(b);
            }

            // Exit snapshot built the same way; both snapshots are needed because
            // getCorrespondingVersionNumberFromPhoneData searches both lists for every key.
            for(AdsData a : exitAdsData) {
                AdsData b = a.clone(a);
                phoneExitAds.add(b);
            }

            /*check if publisher changed the position of default apps*/
            /*phone main*/
            if(!phoneMainAdsNumbers.getAppNumbers().equals(serverMainAdsNumbers.getAppNumbers())) { // if true, numbers changed. hence, make changes according to the new numbers
                // A changed numbers string forces the numbers file and the main file to be
                // rewritten, whatever the per-entry checks find.
                adsNumbersChanged = true;
                mainAdsChanged = true;
                // Names carry no extension here; example: "12,7,30" becomes three names and the
                // lookup keys "12.webp", "7.webp" and "30.webp".
                ArrayList<String> serverNewIconsNamesData = new ArrayList<>(Arrays.asList(serverMainAdsNumbers.getAppNumbers().split(",")));
                ArrayList<String> phoneOldIconsNamesData = new ArrayList<>(Arrays.asList(phoneMainAdsNumbers.getAppNumbers().split(",")));

                // The counts compared are numbers-string counts, while the helpers resize the
                // stored ad list itself to the server count.
                if(serverNewIconsNamesData.size() != phoneOldIconsNamesData.size()) { // change size of phone previous data size to server new size
                    if(serverNewIconsNamesData.size() > phoneOldIconsNamesData.size())
                        mainAdsData = WhenServerDataIsMore(allApps, serverNewIconsNamesData, exitAdsData, mainAdsData, context, 1);
                    else
                        mainAdsData = WhenServerDataIsLess(allApps, serverNewIconsNamesData, exitAdsData, mainAdsData, context, 1);

                } else { // if the sizes are equal
                    // Same count: whenDataSizeEqual updates each position in place and needs the
                    // stored list to hold at least as many entries as there are names.
                    mainAdsData = whenDataSizeEqual(allApps, serverNewIconsNamesData, exitAdsData, mainAdsData, context, 1);
                }
            } else { // in this case, numbers did not change. hence, change only the version number which is stored in phone

                // Numbers unchanged: every position is still checked, so a higher catalog version
                // or a changed name or link is still picked up, and the main file is written only
                // if saveLatestDataInPhone sets mainAdsChanged.
                ArrayList<String> serverNewIconsNamesData = new ArrayList<>(Arrays.asList(serverMainAdsNumbers.getAppNumbers().split(",")));

                // This call alone decides mainAdsChanged on this path, since the numbers
                // comparison left it untouched.
                mainAdsData = whenDataSizeEqual(allApps, serverNewIconsNamesData, exitAdsData, mainAdsData, context, 1);
            }

            /*save main ads after change*/
            if(mainAdsChanged)
                saveMainAdsDataToPhone(mainAdsData); // this changed arraylist is saved in phone

            /*phone exit*/
            if(!phoneExitAdsNumbers.getAppNumbers().equals(serverExitAdsNumbers.getAppNumbers())) { // if true, numbers changed. hence, make changes according to the new numbers
                // Exit pass, run after the main file save has been started; it mirrors the main
                // pass with tag 0.
                adsNumbersChanged = true;
                exitAdsChanged = true;
                // Server exit names split the same way as the main ones; the size check below
                // chooses between grow, shrink and in-place update.
                ArrayList<String> serverNewIconsNamesData = new ArrayList<>(Arrays.asList(serverExitAdsNumbers.getAppNumbers().split(",")));
                ArrayList<String> phoneOldIconsNamesData = new ArrayList<>(Arrays.asList(phoneExitAdsNumbers.getAppNumbers().split(",")));

                if(serverNewIconsNamesData.size() != phoneOldIconsNamesData.size()) { // change size of phone previous data size to server new size
                    if(serverNewIconsNamesData.size() > phoneOldIconsNamesData.size())
                        exitAdsData = WhenServerDataIsMore(allApps, serverNewIconsNamesData, exitAdsData, mainAdsData, context, 0);
                    else
                        exitAdsData = WhenServerDataIsLess(allApps, serverNewIconsNamesData, exitAdsData, mainAdsData, context, 0);

                } else { // if the sizes are equal
                    // Equal counts update each exit position in place through
                    // saveLatestDataInPhone.
                    exitAdsData = whenDataSizeEqual(allApps, serverNewIconsNamesData, exitAdsData, mainAdsData, context, 0);
                }
            } else { // in this case, numbers did not change. hence, change only the version number which is stored in phone

                // Exit numbers unchanged: positions are still rechecked against the catalog so
                // version or detail changes are caught.
                ArrayList<String> serverNewIconsNamesData = new ArrayList<>(Arrays.asList(serverExitAdsNumbers.getAppNumbers().split(",")));

                // exitAdsChanged can only turn true inside this call on this path.
                exitAdsData = whenDataSizeEqual(allApps, serverNewIconsNamesData, exitAdsData, mainAdsData, context, 0);
            }

            /*save exit ads after change*/
            if(exitAdsChanged)
                saveExitAdsDataToPhone(exitAdsData); // this changed arraylist is saved in phone

            /*save ads number for future purposes*/
            if(adsNumbersChanged)
                saveAdsNumbersToPhone(serverExitAdsNumbers, serverMainAdsNumbers);

            // Emptying the snapshots keeps a later comparison on the same instance from finding
            // versions of this run in them.
            phoneExitAds.clear();
            phoneMainAds.clear();

        } else if((phoneExitAdsNumbers == null && phoneMainAdsNumbers == null) || (exitAdsData.size() == 0 && mainAdsData.size() == 0)) {
       /*save main ads data into the phone's internal storage*/
            mainAdsChanged = true;
            // First-time path: no stored numbers were read, or both stored lists are empty, and
            // every list is rebuilt from the server names while all three files are written. When
            // numbers are stored and only one list is empty, neither branch runs and nothing
            // changes.
            exitAdsChanged = true;
            adsNumbersChanged = true;

            AdsNumbers mainAdsNumbers, exitAdsNumbers;

            // Holds the server main numbers string; the numbers written to disk at the end are the
            // server objects themselves.
            mainAdsNumbers = new AdsNumbers();
            String main = serverMainAdsNumbers.getAppNumbers();
            mainAdsNumbers.setAppNumbers(main);
            // One list entry per comma-separated name, in server order, which becomes the display
            // order of the main list.
            ArrayList<String> mainAdsNumbersArrayList = new ArrayList<>(Arrays.asList(main.split(","))); // this will contain the numbers of main ads

            // Builds each main entry from scratch, appending to the main list that is empty or was
            // empty when read.
            for(int i = 0; i < mainAdsNumbersArrayList.size(); i++) {
                try {
                    // The key matches the catalog's icon links, which carry the extension added in
                    // getAllAdsData or kept from the stored catalog.
                    String iconNameWithExtension = mainAdsNumbersArrayList.get(i) + imageExtension;
                    AdsData a = new AdsData();
                    // Missing names fall back to catalog index 0 through findPosition; an empty
                    // catalog throws here, and the catch below skips the entry.
                    AdsData b = allApps.get(findPosition(allApps, iconNameWithExtension));

                    // Downloads from base URL plus icon name into appsDirPath; saveImage returns
                    // null on failure without throwing, so the entry is still added, with no local
                    // path.
                    a.setPhonePathForAppIcon(saveImage(serverIconBaseUrl + iconNameWithExtension, iconNameWithExtension));
                    a.setAppName(b.getAppName());
                    a.setAppIconServerLink(iconNameWithExtension);
                    a.setAppPlayStoreLink(b.getAppPlayStoreLink());
                    // Version comes from the catalog entry, which later runs compare against to
                    // decide on a new icon download.
                    a.setVersionNumber(b.getVersionNumber());

                    mainAdsData.add(a);
                } catch (Exception e) {
                    // A failing entry is left out and the loop goes on with the next name, so the
                    // saved list can be shorter than the numbers string.
                    e.printStackTrace();;
                }
            }

            // Always true on this path; starting the save also triggers the main listener call in
            // saveMainAdsDataToPhone.
            if(mainAdsChanged)
                saveMainAdsDataToPhone(mainAdsData); // this arraylist is saved in phone

       /*save exit ads data into the phone's internal storage*/
            exitAdsNumbers = new AdsNumbers();
            // Exit rebuild follows the main one, with the same per-entry rules and fallbacks.
            String exit = serverExitAdsNumbers.getAppNumbers();
            exitAdsNumbers.setAppNumbers(exit);
            // Exit names in server order; each becomes one appended exit entry.
            ArrayList<String> exitAdsNumbersArrayList = new ArrayList<>(Arrays.asList(exit.split(","))); // this will contain the numbers of exit ads

            // Same steps as the main loop: catalog lookup, icon download, copy of the catalog
            // fields.
            for(int i = 0; i < exitAdsNumbersArrayList.size(); i++) {
                try {
                    String iconNameWithExtension = exitAdsNumbersArrayList.get(i) + imageExtension;
                    AdsData a = new AdsData();
                    // Falls back to catalog index 0 on an unmatched name, as in the main loop.
                    AdsData b = allApps.get(findPosition(allApps, iconNameWithExtension));

                    // A failed download leaves the path null while the entry is still kept.
                    a.setPhonePathForAppIcon(saveImage(serverIconBaseUrl + iconNameWithExtension, iconNameWithExtension));
                    a.setAppName(b.getAppName());
                    a.setAppIconServerLink(iconNameWithExtension);
                    a.setAppPlayStoreLink(b.getAppPlayStoreLink());
                    a.setVersionNumber(b.getVersionNumber());

                    // Appends to the exit list passed in, which on this path starts empty or holds
                    // what the stored file had.
                    exitAdsData.add(a);
                } catch (Exception e) {
                    // Skips only this entry when something in it throws.
                    e.printStackTrace();;
                }
            }

            // Always true here; saving also triggers the exit listener call.
            if(exitAdsChanged)
                saveExitAdsDataToPhone(exitAdsData); // this arraylist is saved in phone

            // Writes the server numbers so the next run compares against them and takes the full
            // comparison path.
            if(adsNumbersChanged)
                saveAdsNumbersToPhone(serverExitAdsNumbers, serverMainAdsNumbers);
        }
    }

    /**
     * this function is responsible for returning the position of the data in all apps arraylist
     */
    private int findPosition(ArrayList<AdsData> allApps, String iconNameWithExtension) {
        // Linear search by icon link with the extension included; the first match wins, so
        // duplicate links resolve to the earlier catalog entry.
        for(int i = 0; i < allApps.size(); i++) {
            if(allApps.get(i).getAppIconServerLink().equals(iconNameWithExtension))
                return i;
        }

        // No match yields 0, not an error, so callers silently use the first catalog entry.
        return 0;
    }

    /**
     * this function returns the arraylist depending upon the tag
     */
    private ArrayList<AdsData> getAdsArrayListData(String source, int tag){
        // Tag 0 reads the "exit_ads" array and any other tag the "main_ads" array, in the layout
        // written by saveExitAdsDataToPhone and saveMainAdsDataToPhone.
        if(tag == 0) { // for exit ads data
            ArrayList<AdsData> addsArrayList = new ArrayList<AdsData>();

            try {
                // A parse failure or any missing required field ends parsing, and the entries read
                // so far are returned.
                JSONObject rootJSONObject = new JSONObject(source);
                if(rootJSONObject != JSONObject.NULL) {
                    JSONArray ads = rootJSONObject.getJSONArray("exit_ads");
                    if(ads != null && ads.length() > 0){
                        for(int i = 0; i < ads.length(); i++){
                            JSONObject distanceJsonObject = ads.getJSONObject(i);
                            if(distanceJsonObject != JSONObject.NULL) {
                                // Each entry copies name, icon link, local icon path, store link
                                // and version from one array element.
                                AdsData addData = new AdsData();
                                addData.setAppName(distanceJsonObject.getString(BirthdayVideoStart.KEY_APP_NAME));
                                addData.setAppIconServerLink(distanceJsonObject.getString(BirthdayVideoStart.KEY_APP_ICON_LINK));
                                try {
                                    // The local path is optional: the inner catch means a missing
                                    // path leaves only that field unset instead of dropping the
                                    // entry.
                                    String phonePathForAppIconString = distanceJsonObject.getString(BirthdayVideoStart.KEY_LOCAL_PATH_FOR_APP_ICON);
                                    if(phonePathForAppIconString != null)
                                        addData.setPhonePathForAppIcon(phonePathForAppIconString);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                addData.setAppPlayStoreLink(distanceJsonObject.getString(BirthdayVideoStart.KEY_APP_PLAY_STORE_LINK));
                                // getInt throws when the version is missing or not numeric, which
                                // drops this entry and every later one.
                                addData.setVersionNumber(distanceJsonObject.getInt(BirthdayVideoStart.KEY_VERSION_NUMBER));

                                // Entries keep array order, which the position-based update
                                // methods rely on.
                                addsArrayList.add(addData);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return addsArrayList;
        } else { // for main ads data
            // Main-list branch, identical to the exit branch except for the "main_ads" key.
            ArrayList<AdsData> addsArrayList = new ArrayList<AdsData>();

            try {
                JSONObject rootJSONObject = new JSONObject(source);
                if(rootJSONObject != JSONObject.NULL) {
                    // Missing "main_ads" makes getJSONArray throw, so an empty list comes back.
                    JSONArray ads = rootJSONObject.getJSONArray("main_ads");
                    if(ads != null && ads.length() > 0){
                        for(int i = 0; i < ads.length(); i++){
                            JSONObject distanceJsonObject = ads.getJSONObject(i);
                            if(distanceJsonObject != JSONObject.NULL) {
                                AdsData addData = new AdsData();
                                addData.setAppName(distanceJsonObject.getString(BirthdayVideoStart.KEY_APP_NAME));
                                addData.setAppIconServerLink(distanceJsonObject.getString(BirthdayVideoStart.KEY_APP_ICON_LINK));
                                try {
                                    // Same optional local-path handling as for exit entries.
                                    String phonePathForAppIconString = distanceJsonObject.getString(BirthdayVideoStart.KEY_LOCAL_PATH_FOR_APP_ICON);
                                    if(phonePathForAppIconString != null)
                                        addData.setPhonePathForAppIcon(phonePathForAppIconString);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                addData.setAppPlayStoreLink(distanceJsonObject.getString(BirthdayVideoStart.KEY_APP_PLAY_STORE_LINK));
                                // A missing version here also cuts the list short at this entry.
                                addData.setVersionNumber(distanceJsonObject.getInt(BirthdayVideoStart.KEY_VERSION_NUMBER));

                                // Appended in file order so stored position i lines up with server
                                // name i.
                                addsArrayList.add(addData);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return addsArrayList;
        }
    }

    /**
     * this function returns the ads numbers data depending upon the tag that we use for exit or main ads
     */
    private AdsNumbers getAdsNumbersDataFromPhone(String source, int tag) {
        // Tag 0 reads "exit_ads", any other tag "main_ads", each holding the numbersKey string; an
        // AdsNumbers object comes back even when parsing fails, with its numbers left unset.
        if (tag == 0) { // for exit ads number data
            AdsNumbers adsNumbers = new AdsNumbers();

            try {
                // Expects the layout written by saveAdsNumbersToPhone, the same shape as the
                // server numbers document.
                JSONObject rootJSONObject = new JSONObject(source);
                if (rootJSONObject != JSONObject.NULL) {
                    JSONObject exitAdsObject = rootJSONObject.getJSONObject("exit_ads");
                    if (exitAdsObject != JSONObject.NULL) {
                        // getString throws when the key is missing, which lands in the catch and
                        // leaves the numbers unset.
                        adsNumbers.setAppNumbers(exitAdsObject.getString(numbersKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return adsNumbers;
        } else { // for main ads number data
            // Main branch, reading the "main_ads" object the same way.
            AdsNumbers adsNumbers = new AdsNumbers();

            try {
                JSONObject rootJSONObject = new JSONObject(source);
                if (rootJSONObject != JSONObject.NULL) {
                    JSONObject exitAdsObject = rootJSONObject.getJSONObject("main_ads");
                    if (exitAdsObject != JSONObject.NULL) {
                        // Despite the variable name, this reads the "main_ads" object's numbers
                        // string.
                        adsNumbers.setAppNumbers(exitAdsObject.getString(numbersKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return adsNumbers;
        }
    }

    /**
     * this function returns the string value of ads numbers from phone that we store in json format
     */
    private String getAdsNumbersDataFromPhone() {
        // Reads appsnumbers.txt whole, joining lines with no separator; the save methods write
        // single-line JSON, so nothing is lost. A missing file gives "".
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        File file = new File(appsNumbersFilePath);
        if(file.exists()) { // files present
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    // Line breaks are dropped here; content spread over several lines would be
                    // joined directly.
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();

                // A read error discards partial content, so callers see "" and treat the file as
                // absent.
                if(sb.length() > 0)
                    sb.delete(0, sb.length());
            } finally {
                if (br != null) {
                    try {
                        // Closing happens in finally so the reader is released even after a read
                        // error.
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Empty result means "no stored numbers" to loadAds, which then leaves the phone numbers
        // null.
        return sb.toString();
    }

    /**
     * this function returns the ads numbers depending upon the tag set
     */
    private AdsNumbers getAdsNumbersDataFromServer(String source, int tag) {
        // Same parsing as getAdsNumbersDataFromPhone, applied to the downloaded numbers document.
        if (tag == 0) { // for exit ads number data
            AdsNumbers adsNumbers = new AdsNumbers();

            try {
                JSONObject rootJSONObject = new JSONObject(source);
                if (rootJSONObject != JSONObject.NULL) {
                    JSONObject exitAdsObject = rootJSONObject.getJSONObject("exit_ads");
                    if (exitAdsObject != JSONObject.NULL) {
                        // The string read here is later compared with String.equals against the
                        // stored string, so any difference in spacing or order counts as a change.
                        adsNumbers.setAppNumbers(exitAdsObject.getString(numbersKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return adsNumbers;
        } else { // for main ads number data
            // Main branch for the server document; an object is returned even on failure.
            AdsNumbers adsNumbers = new AdsNumbers();

            try {
                JSONObject rootJSONObject = new JSONObject(source);
                if (rootJSONObject != JSONObject.NULL) {
                    JSONObject exitAdsObject = rootJSONObject.getJSONObject("main_ads");
                    if (exitAdsObject != JSONObject.NULL) {
                        // Reads the "main_ads" numbers string under numbersKey.
                        adsNumbers.setAppNumbers(exitAdsObject.getString(numbersKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return adsNumbers;
        }
    }

    /**
     * this function downloades the ads numbers from server and returns in format of string
     */
    private String getAdsNumbersFromServer() {
        // Performs a GET on BirthdayVideoStart.URL_NUMBERS_SERVER on this worker thread and
        // returns the body with line breaks removed, or "" on any IO failure.
        StringBuilder builder = new StringBuilder();
        InputStream is = null;
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;

        try {
            String locationAPIURL = BirthdayVideoStart.URL_NUMBERS_SERVER;
            URL url = new URL(locationAPIURL);
            // openConnection does not connect yet; getInputStream below sends the request and
            // throws on connection errors or error status codes.
            urlConnection = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(is));
            String response;
            while((response = reader.readLine()) != null) {
                builder.append(response);
            }
        } catch (IOException e) {
            e.printStackTrace();

            // Partial bodies are dropped so the caller never parses a truncated document.
            if(builder.length() > 0)
                builder.delete(0, builder.length());

        } finally {
            // Cleanup runs whether or not the download succeeded, releasing the connection and
            // both streams.
            if(urlConnection != null)
                urlConnection.disconnect();
            if(is != null) {
                try {
                    is.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // loadAds treats "" as "no numbers available" and skips the comparison.
        return builder.toString();
    }

    /**
     * this function downloades the ads from server and returns in format of string
     * when this function downloads the all apps ads, then it simply downloades all the apps and its content and add that string format and returns the string format
     */
    private String getAdsStringFromServer() {
        // Downloads the catalog document from BirthdayVideoStart.URL_SERVER, expected to hold a
        // "version" object and an "all_ads" array; failures return "".
        StringBuilder builder = new StringBuilder();
        InputStream is = null;
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;

        try {
            String locationAPIURL = BirthdayVideoStart.URL_SERVER;
            URL url = new URL(locationAPIURL);
            // The connection is opened the same way as for the numbers download; both requests run
            // one after another on this thread.
            urlConnection = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(is));
            String response;
            while((response = reader.readLine()) != null) {
                builder.append(response);
            }
        } catch (IOException e) {
            e.printStackTrace();

            // A failed read clears the builder so getVersionNumberOfAllAppsData never sees half a
            // document.
            if(builder.length() > 0)
                builder.delete(0, builder.length());

        } finally {
            // Cleanup mirrors getAdsNumbersFromServer.
            if(urlConnection != null)
                urlConnection.disconnect();
            if(is != null) {
                try {
                    is.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty result leaves the stored catalog in use.
        return builder.toString();
    }

    /**
     * getting all ads data from json aatached in format of string
     */
    private ArrayList<AdsData> getAllAdsData(String source, String tag) {
        // Parses the "all_ads" array into catalog entries; a JSONException stops parsing and keeps
        // the entries read so far.
        ArrayList<AdsData> allApps = new ArrayList<>();

        try {
            JSONObject rootJSONObject = new JSONObject(source);
            if(rootJSONObject != JSONObject.NULL){
                JSONArray allAppsJsonArray = rootJSONObject.getJSONArray("all_ads");
                if(allAppsJsonArray != null && allAppsJsonArray.length() > 0){
                    for(int i = 0; i < allAppsJsonArray.length(); i++){
                        JSONObject allAppsJsonObject = allAppsJsonArray.getJSONObject(i);
                        if(allAppsJsonObject != JSONObject.NULL) {
                            AdsData a = new AdsData();
                            // Catalog entries never get a local icon path; only the exit and main
                            // lists store one.
                            a.setAppName(allAppsJsonObject.getString(BirthdayVideoStart.KEY_APP_NAME));
                            /*icon links that come from server get the image extension added; links stored in phone already have it*/
                            a.setAppIconServerLink(tag.equalsIgnoreCase("fromServer") ? allAppsJsonObject.getString(BirthdayVideoStart.KEY_APP_ICON_LINK)+imageExtension : allAppsJsonObject.getString(BirthdayVideoStart.KEY_APP_ICON_LINK));
                            // Store link and version are required; a missing one throws and ends
                            // the parse.
                            a.setAppPlayStoreLink(allAppsJsonObject.getString(BirthdayVideoStart.KEY_APP_PLAY_STORE_LINK));
                            a.setVersionNumber(allAppsJsonObject.getInt(BirthdayVideoStart.KEY_VERSION_NUMBER));

                            // Order follows the array, although lookups go by icon link through
                            // findPosition.
                            allApps.add(a);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return allApps;
    }

    /**
     * this function returns the string value of all apps from phone that we store in json format
     */
    private String getAllAdsDataFromPhone() {
        // Reads allapps.txt whole, the same way as the numbers file; a missing or unreadable file
        // gives "".
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        File file = new File(allAppsFilePath);
        if(file.exists()) { // files present
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, matching the single-line JSON written
                    // by saveAllAppsDataToPhone.
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing partial data makes a read error look like a missing catalog, so its
                // version counts as 0.
                if(sb.length() > 0)
                    sb.delete(0, sb.length());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // An empty string skips both the version read and the catalog parse in loadAds.
        return sb.toString();
    }

    /**
     *  this function returns the version number depending upon the key for a particular single app from phone media
     */
    private int getCorrespondingVersionNumberFromPhoneData(String key, ArrayList<AdsData> exitAdsData, ArrayList<AdsData> mainAdsData) {
        // Looks for the key in the exit list first, then in the main list, and returns the first
        // match's version; 0 means not found. Example: "12.webp" stored in the exit list with
        // version 3 gives 3 even if the main list holds it with version 2.
        int versionNumber = 0;

        for(int i = 0; i < exitAdsData.size(); i++) {
            AdsData a = exitAdsData.get(i);
            // Keys and stored icon links both carry the extension, so a plain equals compare is
            // enough.
            if(key.equals(a.getAppIconServerLink())) {
                versionNumber = a.getVersionNumber();
                return versionNumber;
            }
        }

        for(int i = 0; i < mainAdsData.size(); i++) {
            AdsData a = mainAdsData.get(i);
            if(key.equals(a.getAppIconServerLink())) {
                versionNumber = a.getVersionNumber();
                return versionNumber;
            }
        }

        // Reached only when no entry matches; saveLatestDataInPhone treats the 0 as "no known
        // version".
        return versionNumber;
    }

    /**
     * this function returns the string value of selected ads from phone that we store in json format
     */
    private String getSelectedAdsDataFromPhone(int tag) {
        // Tag 0 reads exitAds.txt, tag 1 mainAds.txt, and any other tag reads nothing and returns
        // "".
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        File file = null;
        if(tag == 0) // exit ads
            file = new File(exitAdsFilePath);
        else if(tag == 1) // main ads
            file = new File(mainAdsFilePath);

        // The null check covers unknown tags; the exists check covers a first run.
        if(file != null && file.exists()) { // files present
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                // Partial content is discarded on a read error, as in the other readers.
                e.printStackTrace();
                if(sb.length() > 0)
                    sb.delete(0, sb.length());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // An empty result leaves the matching list empty in loadAds, which can steer the
        // comparison to the first-time path.
        return sb.toString();
    }

    /**
     * this function returns the version number of all apps
     */
    private int getVersionNumberOfAllAppsData(String source) {
        // Reads version.number from a catalog document; any failure, including a missing "version"
        // object, returns 0.
        int versionNumber = 0;

        try {
            JSONObject rootJSONObject = new JSONObject(source);
            if(rootJSONObject != JSONObject.NULL){
                // Both the server catalog and the stored catalog use this "version" object,
                // written back by saveAllAppsDataToPhone.
                JSONObject versionObject = rootJSONObject.getJSONObject("version");
                versionNumber = versionObject.getInt("number");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 0 makes any positive server version count as newer in loadAds.
        return versionNumber;
    }

    /**
     * this function checks if the network at the user end is on or off
     */
    private boolean isNetworkAvailable(Context context) {
        // Needs the ACCESS_NETWORK_STATE permission; it only reports whether an active network
        // exists and is connected, not whether the server can be reached.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, and loadAds then skips all server work.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * this function automatically loads the ads in the background
     */
    private void loadAds(Context context) {
        // get data from phone first
        String adsNumbersDataFromPhoneString = getAdsNumbersDataFromPhone();
        // Every local file is read before the network check, but without a network none of this
        // data is used further.
        String allAppsDataFromPhoneString = getAllAdsDataFromPhone();
        String mainAdsDataFromPhoneString = getSelectedAdsDataFromPhone(1);
        String exitAdsDataFromPhoneString = getSelectedAdsDataFromPhone(0);
        // Empty defaults stand for missing files, and empty lists are what send the comparison to
        // the first-time path.
        ArrayList<AdsData> exitAdsData = new ArrayList<AdsData>();
        ArrayList<AdsData> mainAdsData = new ArrayList<AdsData>();
        // Phone numbers stay null when the numbers file is missing or empty; null together with
        // empty lists selects the first-time path.
        AdsNumbers phoneExitAdsNumber = null, phoneMainAdsNumber = null, serverExitAdsNumber, serverMainAdsNumber;
        ArrayList<AdsData> allApps = new ArrayList<AdsData>();

        // Set before any catalog parse or lookup, because getAllAdsData("fromServer") and every
        // lookup key append it.
        imageExtension = ".webp";
        // Overrides the field default, so icons are downloaded from URL_ICONS_SERVER.
        serverIconBaseUrl = BirthdayVideoStart.URL_ICONS_SERVER;

        // Both phone numbers are parsed from the same stored document, so they are either both set
        // or both null.
        if(adsNumbersDataFromPhoneString.length() > 0) {
            phoneExitAdsNumber = getAdsNumbersDataFromPhone(adsNumbersDataFromPhoneString, 0);
            phoneMainAdsNumber = getAdsNumbersDataFromPhone(adsNumbersDataFromPhoneString, 1);
        }

        // Stays 0 with no stored catalog, so any server catalog with a positive version replaces
        // it.
        int versionNumber = 0;
        if(allAppsDataFromPhoneString.length() > 0) {
            versionNumber = getVersionNumberOfAllAppsData(allAppsDataFromPhoneString);
            // "fromPhone" keeps stored icon links as they are, since they were saved with the
            // extension already appended.
            allApps = getAllAdsData(allAppsDataFromPhoneString, "fromPhone");
        }

        // Tag 1 selects the main file and main parser; the lists keep the stored order.
        if(mainAdsDataFromPhoneString.length() > 0)
            mainAdsData = getAdsArrayListData(mainAdsDataFromPhoneString, 1);

        // Tag 0 selects the exit file and exit parser.
        if(exitAdsDataFromPhoneString.length() > 0)
            exitAdsData = getAdsArrayListData(exitAdsDataFromPhoneString, 0);

        // get data from server now
        if(isNetworkAvailable(context)) {
            try {
                // Both documents are downloaded before either is used; either one can come back
                // empty on its own.
                String serverFullAllAppDataString = getAdsStringFromServer();
                String serverAdsNumbersString = getAdsNumbersFromServer();

                // An empty catalog response keeps the stored catalog, even if the numbers response
                // then refers to icons that are not in it.
                if(serverFullAllAppDataString.length() > 0) {
                    int initialVersionNumber = getVersionNumberOfAllAppsData(serverFullAllAppDataString);
                    // Only a strictly higher version replaces the catalog; example: stored 4 and
                    // server 4 keeps the stored copy, stored 4 and server 5 replaces and saves it,
                    // so catalog edits without a version bump are not picked up.
                    if (initialVersionNumber > versionNumber) { // if true, server data is newer than the phone data
                        allApps.clear();
                        allApps = getAllAdsData(serverFullAllAppDataString, "fromServer"); // get the new all apps data
                        // now, save all apps latest list into phone
                        saveAllAppsDataToPhone(initialVersionNumber, allApps);
                    }
                }


                // Without a numbers response no list is changed, no file other than the catalog is
                // written and no listener is called.
                if(serverAdsNumbersString.length() > 0) {
                    // The icon names come without the extension; the comparison adds
                    // imageExtension when it looks them up.
                    serverExitAdsNumber = getAdsNumbersDataFromServer(serverAdsNumbersString, 0); // this function returns the icon names of the exit ads
                    serverMainAdsNumber = getAdsNumbersDataFromServer(serverAdsNumbersString, 1); // this function returns the icon names of the main ads

                    // now compare data
                    compareAdsNumbersArrayListData(allApps, phoneExitAdsNumber, phoneMainAdsNumber, serverExitAdsNumber, serverMainAdsNumber, exitAdsData, mainAdsData, context);
                }
            }catch (Exception e) {
                // Any runtime error from the comparison, such as an index error on a short list,
                // ends the load here; saves already started keep running.
                e.printStackTrace();
            }
        }
    }

    /**
     * this function notifies the listener for taking some actions when the threads are completed
     */
    private void notifyListeners(ThreadCompleteListener listener, int tag) {
        // Tag 0 calls the exit callback and tag 1 the main callback; other tags call nothing. The
        // call runs on the thread doing the comparison.
        if(tag == 0) // exit ads notification
            listener.notifyOfExitThreadComplete();
        else if(tag == 1) // main ads notification
            listener.notifyOfMainThreadComplete();
    }

    /**
     * this function saves the ads numbers to phone
     */
    private void saveAdsNumbersToPhone(AdsNumbers exitAdsNumber, AdsNumbers mainAdsNumber) {
        // Writes {"exit_ads": {numbersKey: ...}, "main_ads": {numbersKey: ...}} on a new thread
        // and returns at once; nothing is written if either argument is null.
        if(exitAdsNumber != null && mainAdsNumber != null) {
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This layout is exactly what getAdsNumbersDataFromPhone parses on the next
                    // run.
                    JSONObject exitMainAdsNumbersRootObject = new JSONObject();
                    String adsNumbersDataToSave = null;

                    try {
                        JSONObject exitAdsJSONObject, mainAdsJSONObject;
                        exitAdsJSONObject = new JSONObject();
                        // A null numbers string leaves the key out of the JSON object, which the
                        // next read then treats as a parse failure.
                        exitAdsJSONObject.put(numbersKey, exitAdsNumber.getAppNumbers());

                        mainAdsJSONObject = new JSONObject();
                        mainAdsJSONObject.put(numbersKey, mainAdsNumber.getAppNumbers());

                        // add these two objects to one root object
                        exitMainAdsNumbersRootObject.put("exit_ads", exitAdsJSONObject);
                        exitMainAdsNumbersRootObject.put("main_ads", mainAdsJSONObject);
                        adsNumbersDataToSave = exitMainAdsNumbersRootObject.toString();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // Stays null only when building the JSON threw, in which case the old file is
                    // left untouched.
                    if (adsNumbersDataToSave != null) {
                        FileOutputStream outputStream = null;
                        try {
                            File file = new File(appsNumbersFilePath);
                            // Creates the Glauncherads folder on first save; later calls find it
                            // already there.
                            file.getParentFile().mkdirs();
                            // The old file is deleted before the new one is opened, so a failure
                            // after this point leaves no numbers file and the next run takes the
                            // first-time path.
                            if (file.exists())
                                file.delete();

                            outputStream = new FileOutputStream(file);
                            // getBytes uses the platform default charset, and the readers decode
                            // with FileReader's default, so the two match on the same device.
                            outputStream.write(adsNumbersDataToSave.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases the file handle even when the write
                            // throws.
                            if(outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
            // Returns before the write completes; the caller does not wait for it.
            t1.start();
        }
    }

    /**
     * this function is responsible for saving the all apps arraylist data to phone
     */
    private void saveAllAppsDataToPhone(int versionNumber, ArrayList<AdsData> allApps) {
        // Writes the catalog with its version on a new thread, in the layout read by getAllAdsData
        // and getVersionNumberOfAllAppsData; an empty or null list writes nothing.
        if(allApps != null && allApps.size() > 0) {
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    // create a json object

                    JSONObject rootJSONObject = new JSONObject();
                    // Icon links are stored with the extension, which is why the "fromPhone" read
                    // leaves them unchanged.
                    JSONArray allAppsJSONArray = new JSONArray();
                    String allAppsDataToSave = null;

                    try {
                        // Runs on the writer thread while loadAds goes on reading the same list;
                        // the comparison only reads it.
                        for(int i = 0; i < allApps.size(); i++) {
                            AdsData a = allApps.get(i);

                            JSONObject allAppsJSONObject = new JSONObject();
                            allAppsJSONObject.put(BirthdayVideoStart.KEY_APP_NAME, a.getAppName());
                            allAppsJSONObject.put(BirthdayVideoStart.KEY_APP_ICON_LINK, a.getAppIconServerLink());
                            allAppsJSONObject.put(BirthdayVideoStart.KEY_APP_PLAY_STORE_LINK, a.getAppPlayStoreLink());
                            allAppsJSONObject.put(BirthdayVideoStart.KEY_VERSION_NUMBER, a.getVersionNumber());

                            // Sequential indexes make put(i, ...) behave like an append.
                            allAppsJSONArray.put(i /*this will detect the index*/, allAppsJSONObject);
                        }

                        // The version object stores the server version passed in, which later runs
                        // compare against.
                        JSONObject versionWholeJSONObject = new JSONObject();
                        versionWholeJSONObject.put("number", versionNumber);

                        rootJSONObject.put("version", versionWholeJSONObject);
                        // now add this allAppsJSONArray to rootJSONObject
                        rootJSONObject.put("all_ads", allAppsJSONArray);
                        // Built only if every put succeeded; otherwise the old catalog file is
                        // kept.
                        allAppsDataToSave = rootJSONObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A null string skips the file step entirely.
                    if(allAppsDataToSave != null) {
                        FileOutputStream outputStream = null;
                        try {
                            File file = new File(allAppsFilePath);
                            // Same folder creation as the other writers.
                            file.getParentFile().mkdirs();
                            // Deleting first means a failed write leaves no catalog, and the next
                            // run reads its version as 0.
                            if (file.exists())
                                file.delete();

                            outputStream = new FileOutputStream(file);
                            // Single-line JSON, matching how the readers join lines.
                            outputStream.write(allAppsDataToSave.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if(outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
            // Fire and forget; loadAds goes straight on to the numbers comparison.
            t1.start();
        }
    }

    /**
     * this function is called to save exit ads to phone
     */
    private void saveExitAdsDataToPhone(ArrayList<AdsData> exitAdsData) {
        // Starts a writer thread for the exit list, then calls the exit listener in finally
        // whether or not a thread was started.
        try {
            // An empty exit list writes nothing and keeps the old file, but the listener is still
            // called.
            if(exitAdsData != null && exitAdsData.size() > 0) {
                Thread t1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // create a json object

                        JSONObject exitAdsJSONObject = new JSONObject();
                        // Each element keeps name, icon link, store link, local icon path and
                        // version, matching getAdsArrayListData's exit branch.
                        JSONArray exitAdsJSONArray = new JSONArray();
                        String exitAdsDataToSave = null;

                        try {
                            // The writer thread reads the same list the caller holds; nothing in
                            // this class changes it after this call.
                            for (int i = 0; i < exitAdsData.size(); i++) {
                                AdsData a = exitAdsData.get(i);

                                JSONObject exitAdsInnerJSONObject = new JSONObject();
                                exitAdsInnerJSONObject.put(BirthdayVideoStart.KEY_APP_NAME, a.getAppName());
                                exitAdsInnerJSONObject.put(BirthdayVideoStart.KEY_APP_ICON_LINK, a.getAppIconServerLink());
                                exitAdsInnerJSONObject.put(BirthdayVideoStart.KEY_APP_PLAY_STORE_LINK, a.getAppPlayStoreLink());
                                // A null path from a failed download leaves this key out of the
                                // element, which the reader tolerates.
                                exitAdsInnerJSONObject.put(BirthdayVideoStart.KEY_LOCAL_PATH_FOR_APP_ICON, a.getPhonePathForAppIcon());
                                exitAdsInnerJSONObject.put(BirthdayVideoStart.KEY_VERSION_NUMBER, a.getVersionNumber());

                                exitAdsJSONArray.put(i /*this will detect the index*/, exitAdsInnerJSONObject);
                            }

                            // now add this exitAdsJSONArray to exitAdsJSONObject
                            exitAdsJSONObject.put("exit_ads", exitAdsJSONArray);
                            // The root object holds only the "exit_ads" array.
                            exitAdsDataToSave = exitAdsJSONObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Nothing is written when JSON building failed.
                        if(exitAdsDataToSave != null) {
                            FileOutputStream outputStream = null;
                            try {
                                File file = new File(exitAdsFilePath);
                                // Creates the shared folder if a first-time save gets here first.
                                file.getParentFile().mkdirs();
                                // Delete-then-write: an interrupted write leaves no exit file, and
                                // the next run sees an empty exit list.
                                if (file.exists())
                                    file.delete();

                                outputStream = new FileOutputStream(file);
                                // Written in one call as default-charset bytes.
                                outputStream.write(exitAdsDataToSave.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if(outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
                // The writer starts and this method returns without waiting.
                t1.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs right after the thread start, so the listener may be called before exitAds.txt
            // has been written.
            notifyListeners(listener, 0);
        }
    }

    /**
     * this function saves the image to the internal storage and returns the absolute local phone path of the image
     */
    private String saveImage(String iconNameWithExtension, String iconFileName) {
        // The first argument is the full download URL and the second the file name under
        // appsDirPath; null URL gives "", a refused name or a failure gives null, and success
        // gives the file's absolute path.
        if(iconNameWithExtension == null)
            return "";

        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection con = null;
        String relativeFilePath = null;

        // The target is always appsDirPath plus the given name, so the stored path depends only on
        // the icon name.
        File file = new File(appsDirPath + iconFileName);
        try {
            // Names that resolve outside the apps folder, such as "../x.webp", are refused before
            // any network call.
            if(!isInsideAppsDir(file))
                return relativeFilePath;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while resolving canonical paths is treated like a refusal.
            return relativeFilePath;
        }

        try {
            // Connection or status errors leave inputStream null instead of ending the method, so
            // the file steps below still run.
            URL url = new URL(iconNameWithExtension);
            con = (HttpURLConnection) url.openConnection();
            inputStream = con.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            file.getParentFile().mkdirs();
            // The old icon is deleted before the output stream is opened. When the connection
            // above failed, or the copy below fails, the file is deleted again in finally and null
            // is returned, so the next update finds no icon and downloads it anew.
            if (file.exists())
                file.delete();

            // Creates or truncates the icon file even when no input stream was obtained.
            outputStream = new FileOutputStream(file);

            int read;
            // Copies in 4096-byte chunks until read returns -1.
            byte[] bytes = new byte[4096];
            if(inputStream != null) {
                while ((read = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }
                // The path is set only after the whole body has been copied, so any earlier
                // failure leaves it null.
                relativeFilePath = file.getAbsolutePath();
            }

            // Returning here still runs finally, which keeps the file because the path is no
            // longer null.
            return relativeFilePath;
        } catch (Exception e) {
            // Copy errors fall through to finally, which removes the partial file.
            e.printStackTrace();
        } finally {
            try {
                // Both streams are closed in one try, so a failing input close skips the output
                // close.
                if(inputStream != null)
                    inputStream.close();
                if(outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Disconnects only when a connection object was created.
            if(con != null)
                con.disconnect();
            // A null result deletes whatever was created, so only a complete download stays on
            // disk.
            if(relativeFilePath == null)
                file.delete();
        }

        // Reached after a caught exception, with null.
        return relativeFilePath;
    }

    /**
     * this function returns whether the given file lies within the apps directory
     */
    private boolean isInsideAppsDir(File file) throws IOException {
        // Canonical paths resolve "." and ".." segments; the trailing separator keeps a sibling
        // such as "apps2/x" from matching the "apps" prefix.
        String basePath = new File(appsDirPath).getCanonicalPath() + File.separator;
        // Compares the canonical file path to the canonical folder path, so the check follows
        // where the path really points.
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * this function is responsible for saving the latest data to the phone
     */
    private void saveLatestDataInPhone(AdsData a, AdsData serverData, String iconNameWithExtension, Context context, int tag) {
        // Three cases: icon file present with a higher server version re-downloads, icon present
        // otherwise only refreshes the details if any differ, and icon missing downloads it.
        // isFilePresent adds a second slash after appsDirPath, which java.io.File collapses.
        if(isFilePresent(iconNameWithExtension)) {
            // Versions come from the snapshots, which are only filled on the full comparison path,
            // so the version before this run's changes is used.
            int versionNumber = getCorrespondingVersionNumberFromPhoneData(iconNameWithExtension, phoneExitAds, phoneMainAds);
            // Needs a known stored version and a strictly larger server one; example: stored 2 and
            // server 3 downloads, stored 3 and server 3 or no stored version (0) falls to the
            // detail check.
            if(versionNumber != 0 && serverData.getVersionNumber() > versionNumber){
                try {
                    // A failed download stores a null path, yet the entry still counts as changed.
                    a.setPhonePathForAppIcon(saveImage(serverIconBaseUrl + iconNameWithExtension, iconNameWithExtension));
                    a.setAppName(serverData.getAppName());
                    a.setAppIconServerLink(iconNameWithExtension);
                    a.setAppPlayStoreLink(serverData.getAppPlayStoreLink());
                    a.setVersionNumber(serverData.getVersionNumber());

                    // Tag 0 marks the exit list changed and tag 1 the main list; that flag decides
                    // whether the caller writes the file.
                    if(tag == 0)
                        exitAdsChanged = true;
                    else if(tag == 1)
                        mainAdsChanged = true;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                // check what changed
                if(serverData.getAppPlayStoreLink().equals(a.getAppPlayStoreLink()) && serverData.getAppName().equals(a.getAppName()) && serverData.getAppIconServerLink().equals(a.getAppIconServerLink())) {
                    // nothing changed
                } else {
                    // something changed
                    a.setAppName(serverData.getAppName());
                    // The icon file already exists, so only its expected path is recorded, without
                    // a download.
                    a.setPhonePathForAppIcon(appsDirPath+iconNameWithExtension);
                    a.setAppIconServerLink(iconNameWithExtension);
                    a.setAppPlayStoreLink(serverData.getAppPlayStoreLink());
                    // The server version is recorded without a new download, so a later version
                    // bump compares against this value.
                    a.setVersionNumber(serverData.getVersionNumber());

                    // Flags the list so the refreshed details are saved.
                    if(tag == 0)
                        exitAdsChanged = true;
                    else if(tag == 1)
                        mainAdsChanged = true;
                }
            }
        } else {
            try {
                // No icon file under this name: download it and copy the catalog details.
                a.setPhonePathForAppIcon(saveImage(serverIconBaseUrl + iconNameWithExtension, iconNameWithExtension));
                a.setAppName(serverData.getAppName());
                a.setAppIconServerLink(iconNameWithExtension);
                a.setAppPlayStoreLink(serverData.getAppPlayStoreLink());
                // The version is recorded even if the download failed, so a later run only
                // downloads again when the icon file is still missing or the version rises.
                a.setVersionNumber(serverData.getVersionNumber());

                // Always marks the list as changed, since at least the icon path was set.
                if(tag == 0)
                    exitAdsChanged = true;
                else if(tag == 1)
                    mainAdsChanged = true;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * this function is responsible for saving the main ads json data to the phone
     */
    private void saveMainAdsDataToPhone(ArrayList<AdsData> mainAdsData) {
        // Main-list twin of saveExitAdsDataToPhone: starts a writer thread and calls the main
        // listener in finally, even for an empty list.
        try {
            if(mainAdsData != null && mainAdsData.size() > 0) {
                Thread t1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // create a json object

                        JSONObject mainAdsJSONObject = new JSONObject();
                        // Elements use the same five keys as the exit file, so one parser layout
                        // serves both.
                        JSONArray mainAdsJSONArray = new JSONArray();
                        String mainAdsDataToSave = null;

                        try {
                            // Walks the caller's list on the writer thread; the caller does not
                            // change the main list after this call.
                            for(int i = 0; i < mainAdsData.size(); i++) {
                                AdsData a = mainAdsData.get(i);

                                JSONObject mainAdsInnerJSONObject = new JSONObject();
                                mainAdsInnerJSONObject.put(BirthdayVideoStart.KEY_APP_NAME, a.getAppName());
                                mainAdsInnerJSONObject.put(BirthdayVideoStart.KEY_APP_ICON_LINK, a.getAppIconServerLink());
                                mainAdsInnerJSONObject.put(BirthdayVideoStart.KEY_APP_PLAY_STORE_LINK, a.getAppPlayStoreLink());
                                // Null paths from failed downloads are left out of the element,
                                // which the reader accepts.
                                mainAdsInnerJSONObject.put(BirthdayVideoStart.KEY_LOCAL_PATH_FOR_APP_ICON, a.getPhonePathForAppIcon());
                                mainAdsInnerJSONObject.put(BirthdayVideoStart.KEY_VERSION_NUMBER, a.getVersionNumber());

                                mainAdsJSONArray.put(i /*this will detect the index*/, mainAdsInnerJSONObject);
                            }

                            // now add this mainAdsJSONArray to mainAdsJSONObject
                            mainAdsJSONObject.put("main_ads", mainAdsJSONArray);
                            // Only a "main_ads" array goes into this file.
                            mainAdsDataToSave = mainAdsJSONObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Failed JSON building keeps the old main file.
                        if(mainAdsDataToSave != null) {
                            FileOutputStream outputStream = null;
                            try {
                                File file = new File(mainAdsFilePath);
                                // Creates the shared folder when needed.
                                file.getParentFile().mkdirs();
                                // Delete-then-write, so an interrupted write leaves the main list
                                // empty on the next run.
                                if (file.exists())
                                    file.delete();

                                outputStream = new FileOutputStream(file);
                                // Default-charset bytes, as in the other writers.
                                outputStream.write(mainAdsDataToSave.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if(outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
                // The save returns without waiting for the write.
                t1.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The main listener can run before mainAds.txt exists on disk.
            notifyListeners(listener, 1);
        }
    }

    /**
     * this function returns whether the icon file is present in the apps directory or not
     */
    private boolean isFilePresent(String fileName) {
        // Only checks that the file exists; an empty or partial file left by an earlier process
        // still counts as present.
        String path = appsDirPath + "/" + fileName;
        File file = new File(path);
        // A file's presence moves saveLatestDataInPhone to the version or detail check instead of
        // a download.
        return file.exists();
    }

    /**
     * this function is responsible for performing tasks when size of server data and phone data are equal
     */
    private ArrayList<AdsData> whenDataSizeEqual(ArrayList<AdsData> allApps, ArrayList<String> newIconsNamesData, ArrayList<AdsData> exitAdsData, ArrayList<AdsData> mainAdsData, Context context, int addTo) {
        // update the stored data according to the server icon names respectively
        for(int i = 0; i < newIconsNamesData.size(); i++) {
            // Position i of the stored list receives server name i, so reordered names overwrite
            // entries in their new places.
            AdsData a;

            if(addTo == 0) {
                // Index errors here, when the stored exit list is shorter than the names, end the
                // load in loadAds.
                a = exitAdsData.get(i);
            } else {
                // Main list, under the same length requirement.
                a = mainAdsData.get(i);
            }

            // Each position is compared with its catalog entry, and the icon is downloaded only
            // when missing or when the version rises.
            saveLatestDataInPhone(a, allApps.get(findPosition(allApps, newIconsNamesData.get(i) + imageExtension)),
                    newIconsNamesData.get(i) + imageExtension, context, addTo);
        }

        // Returns the list that was updated in place.
        if(addTo == 0)
            return exitAdsData;
        else
            return mainAdsData;
    }

    /**
     * Entry point when the thread is started; everything runs on this thread except the file
     * writes, which get their own threads.
     */
    @Override
    public void run() {
        try {
            // Any exception that escapes loadAds is printed and the thread ends without calling
            // the listener.
            loadAds(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
