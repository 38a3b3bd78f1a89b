/*
 * Lists audio from the device media store and lets the user preview a track or pick one to open in
 * RaindropEditActivity. onCreateView loads the tracks into musicList and copies them into
 * filteredList, which is handed to the SdMusicAdapter. It then hooks the adapter's play and select
 * callbacks and the host MusicActivity's text-change callback. filter rebuilds filteredList in
 * place from musicList, so the adapter keeps the same list object. A single MediaPlayer field
 * holds the preview. It is released and set to null when playback is toggled off, the search text
 * changes, or the menu is hidden, and it is paused and restarted with the fragment's pause and
 * resume.
 */
package com.dalritia.music;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;
import com.dalritia.slideshow.video_maker.data.MusicData;

import java.util.ArrayList;
import java.util.Locale;

public class SdMusicFragment extends Fragment {

    /**
     * Every track found at creation; filter reads it but never changes it.
     */
    public ArrayList<MusicData> musicList;
    /**
     * The list given to the adapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps pointing at the same object.
     */
    public ArrayList<MusicData> filteredList = new ArrayList<>();
    public ContentResolver contentResolver;
    private SdMusicAdapter sdAdapter;
    public TextView emptyView;
    /**
     * Null whenever no preview is loaded; each use checks for null first.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Case-insensitive substring match on the title in the default locale: for example, "Rain"
     * keeps "Summer rain" and drops "Sunset", and empty text restores the full list.
     */
    public void filter(String text) {
        try {
            // Only a playing preview is released here; a paused one survives, but the text-change
            // callback releases it right after this call.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.release();
                mediaPlayer=null;
            }
            String charText = text.toLowerCase(Locale.getDefault());
            filteredList.clear();
            if (charText.length() == 0) {
                filteredList.addAll(musicList);
            } else {
                for (MusicData filterMusic : musicList) {
                    if (filterMusic.getTrack_Title().toLowerCase(Locale.getDefault()).contains(charText)) {
                        filteredList.add(filterMusic);
                    }
                }
            }
            // The empty-list text follows the result, so a search with no match shows it.
            if (filteredList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        catch (IllegalStateException e){
            System.out.println("Error"+e.getMessage());
        }
    }

    /**
     * Asks for external audio flagged as music, sorted by title ascending; a null cursor yields an
     * empty list.
     */
    private ArrayList<MusicData> getMusicFiles() {
        ArrayList<MusicData> musicList = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        };
        String selection=MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String sortOrder=MediaStore.Audio.Media.TITLE + " ASC";
        Cursor cursor = contentResolver.query(uri, projection, selection, null, sortOrder);
        if (cursor != null) {
            // Column indexes are looked up once before the loop, and every column used appears in
            // the projection above.
            int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int displayNameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(dataIndex);
                if (isAudioFile(filePath)){
                    MusicData music = new MusicData();
                    music.track_Id = cursor.getLong(idIndex);
                    music.track_Title = cursor.getString(titleIndex);
                    music.track_data = filePath;
                    music.track_duration = cursor.getLong(durationIndex);
                    music.track_displayName = cursor.getString(displayNameIndex);
                    // Rows that pass the path check but have a duration of 0 ms are dropped, so
                    // such an .mp3 never reaches the list.
                    if (music.track_duration!=0){
                        musicList.add(music);
                    }
                }
            }
            cursor.close();
            return musicList;
        }
        return musicList;
    }

    /**
     * Case-sensitive suffix check, so a path ending in ".MP3" is rejected; null or empty paths are
     * rejected too.
     */
    private boolean isAudioFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        if (filePath.endsWith(".mp3") || filePath.endsWith(".mp4")) {
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_music, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.musicRecyclerView);
        // Must be set before getMusicFiles, which queries through it.
        contentResolver = getContext().getContentResolver();

        emptyView = view.findViewById(R.id.empty_list_item);
        musicList = getMusicFiles();
        // Starts with every track, so the full list shows before any search.
        filteredList.addAll(musicList);
        if (filteredList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        sdAdapter = new SdMusicAdapter(getContext(), filteredList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(sdAdapter);
        sdAdapter.setOnItemClickListener(new SdMusicAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position, boolean isPlaying) {
                // True means start the tapped row: any running player is stopped and released
                // first, so only one preview plays at a time.
                if (isPlaying) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // Start playing the new song
                    try {
                        Uri uri = Uri.parse(filteredList.get(position).track_data);
                        // create returns null when the uri cannot be prepared; then nothing plays
                        // and the rows stay as the adapter drew them.
                        mediaPlayer = MediaPlayer.create(getActivity(), uri);
                        if (mediaPlayer != null) {
                            // Loops until it is toggled off, released by a search, or released
                            // when the menu is hidden.
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                            // Marks only the row that actually started playing.
                            sdAdapter.upDatePlayButton(position);  // Update the button state
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        // Uses the same reset value as the other stop paths, so no row shows as
                        // playing after the failure.
                        sdAdapter.upDatePlayButton(-1);
                        Toast.makeText(getActivity(), "Music Error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Stop the current song if the button is clicked again (to toggle)
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        mediaPlayer.release();
                        mediaPlayer = null;  // Clear the reference after releasing
                    }
                    sdAdapter.upDatePlayButton(-1);  // Reset button state
                }
            }
            @Override
            public void OnItemSelect(int position) {
                // Pauses rather than releases the player, then passes the path with the "storage"
                // type and finishes the host activity; the paused player is freed later in
                // onDestroy.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                String songPath = filteredList.get(position).track_data;
                Intent intent=new Intent(getContext(), RaindropEditActivity.class);
                intent.putExtra("music",songPath);
                intent.putExtra("music_type","storage");
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
        // The host must be a MusicActivity, or this cast throws ClassCastException.
        MusicActivity activity = (MusicActivity) getActivity();
        // Every text change refilters, drops any preview, even a paused one, and resets the row
        // buttons.
        activity.setOnTextChanged(text -> {
                    filter(text);
                    if (mediaPlayer != null ) {
                        mediaPlayer.release();
                        mediaPlayer=null;
                    }
                    sdAdapter.upDatePlayButton(-1);
                }
        );
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees a player that is still held; the field is not cleared because the fragment is
        // going away.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // An IllegalStateException from pause is rethrown unchecked rather than ignored.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarts any held player, so a preview paused by onPause carries on when the fragment
        // returns.
        if (mediaPlayer != null){
            mediaPlayer.start();
        }
    }
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hiding the menu releases the preview and resets the buttons; in either case the
        // empty-list text is then matched to filteredList.
        if (!menuVisible) {
            if (mediaPlayer != null) {
                mediaPlayer.release();  // Release the MediaPlayer resources
                mediaPlayer = null;  // Clear the reference after releasing
            }
            sdAdapter.upDatePlayButton(-1);  // Reset button state
        }
        if (filteredList != null) {
            if (filteredList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE); // Show the empty-list text
            } else {
                emptyView.setVisibility(View.GONE); // Hide the TextView
            }
        }
    }

}
