/*
 * Hosts a two-page pager of music sources under a header that switches between an action bar and a
 * search field. onCreate builds eight numbered track locations and reads the device ringtones and
 * the intent's vPath. It hands all three to the online page as arguments, then wires the pager,
 * tabs and search box together. Page changes drive the header's visibility. Each edit of the
 * search box is lowercased and pushed to the listener last registered through setOnTextChanged.
 */
package com.dalritia.music;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dalritia.Audio.Ringtone;
import com.dalritia.Audio.RingtoneHelper;
import com.dalritia.MyApplication;
import com.dalritia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicActivity extends AppCompatActivity {

    /**
     * Prefix to which onCreate appends each numbered file name; it ends with a slash so plain
     * concatenation forms a complete location.
     */
    public static String URL_MUSIC_SERVER = "https://storage.example/birthday_music/";

    public ImageView searchIcon;
    public LinearLayout searchLayout;
    public RelativeLayout actionLayout;
    public EditText searchEditText;
    public InputMethodManager inputMethodManager;
    public MyApplication application;

    public OnTextChanged onTextChanged;
    /**
     * True once the user has visited a page other than the first; it makes the search text clear
     * only on the next return to page 0.
     */
    private boolean tabSelected;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        application = MyApplication.getInstance();

        findViewById(R.id.back).setOnClickListener(new SwitchClickListener(this, 0));
        searchIcon = findViewById(R.id.search_icon);
        searchLayout = findViewById(R.id.search_layout);
        actionLayout = findViewById(R.id.action_layout);
        searchEditText = findViewById(R.id.editText_search);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        String vPath = getIntent().getStringExtra("vPath");

        ArrayList<String> musicUrls = new ArrayList<>();

        ArrayList<Ringtone> ringtones = RingtoneHelper.getAllRingtones(this);

        // Builds exactly eight entries, numbered 1 to 8, so the first ends in birthday_music1.mp3
        // and the last in birthday_music8.mp3.
        for (int i = 1; i <= 8; i++) {
            String url = URL_MUSIC_SERVER + "birthday_music"+i+".mp3";
            musicUrls.add(url);
        }

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.pager);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));

        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager(), getLifecycle());

        int defaultPosition = OnlineMusicFragment.DEFAULT_POSITION;

        // Only the online page receives arguments: the track list, the intent's vPath (null if the
        // extra is absent) and the ringtones; the storage page is created without any.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("musicUrls", musicUrls);
        bundle.putString("defaultVideoPath", vPath);
        bundle.putParcelableArrayList("ringtones", ringtones);

        OnlineMusicFragment onlineFragment = new OnlineMusicFragment();
        onlineFragment.setArguments(bundle);
        // Insertion order fixes page order, with online at position 0 and storage at 1, matching
        // the tab labels below.
        adapter.addFragment(onlineFragment);

        SdMusicFragment storageFragment = new SdMusicFragment();
        adapter.addFragment(storageFragment);
        viewPager.setAdapter(adapter);

        viewPager.setUserInputEnabled(true);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
                // Page 0 hides the search icon and field and restores the action bar. Example:
                // swiping to Storage sets tabSelected, and swiping back clears the field once and
                // resets the flag. Clearing fires the text watcher with an empty string. The
                // keyboard is dismissed either way.
                if (position == 0) {
                    searchIcon.setVisibility(View.INVISIBLE);
                    actionLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.INVISIBLE);

                    if (tabSelected) {
                        searchEditText.setText("");
                        tabSelected = false;
                    }
                    inputMethodManager.hideSoftInputFromWindow(actionLayout.getWindowToken(), 0);
                } else {
                    // Other pages only reveal the search icon; the search field itself stays
                    // hidden here.
                    tabSelected = true;
                    searchIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        searchIcon.setOnClickListener(new SwitchClickListener(this, 1));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span, so the listener always gets
                // the full current query, lowercased in the device locale.
                String searchString = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                onTextChanged.addedText(searchString);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Labels are indexed by page position, so this array needs one entry per fragment added to
        // the adapter.
        String[] strings = {"Default", "Storage"};

        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> setTabText(strings, tab, position)).attach();
    }

    private static final void setTabText(String[] strings, TabLayout.Tab tab, int position) {
        tab.setText(strings[position]);
    }

    private final void backClick(View it) {
        finish();
    }

    /**
     * Swaps the action bar for the search field, makes the field focusable and focuses it, then
     * forces the soft keyboard open so typing can start at once.
     */
    private final void showSearchBar(View it) {
        actionLayout.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void onBackClick(MusicActivity musicActivity, View view) {
        musicActivity.backClick(view);
    }

    public static void onSearchClick(MusicActivity musicActivity, View view) {
        musicActivity.showSearchBar(view);
    }

    /**
     * Serves fragments the activity built beforehand instead of creating new ones; createFragment
     * returns the stored instance, so a position must lie within the list added so far.
     */
    public static class TabsAdapter extends FragmentStateAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();

        public TabsAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return mFragmentList.size();
        }
    }

    public interface OnTextChanged {
        void addedText(String string);
    }

    public void setOnTextChanged(OnTextChanged onTextChanged) {
        this.onTextChanged = onTextChanged;
    }
}
