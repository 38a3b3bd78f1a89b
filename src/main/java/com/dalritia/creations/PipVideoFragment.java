/*
 * Shows the saved videos in a two-column grid. loadVideos runs on every onResume: it scans three
 * folders for non-empty .mp4 files, collects them in the videos list and sorts it newest first.
 * The adapter reads that list directly. A touch listener maps taps to openVideo, which passes the
 * file's path to VideoPlayActivity. The list is cleared and refilled in place, so
 * notifyDataSetChanged has to follow every reload for the grid to match the list.
 */
package com.dalritia.creations;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalritia.Constants;
import com.dalritia.R;
import com.dalritia.slideshow.activity.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved videos of the app's output folders, newest first, and opens one in the player.
 */
public class PipVideoFragment extends Fragment {
    /**
     * Read by both the adapter and openVideo. A grid position is an index into this list.
     */
    private final ArrayList<File> videos = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView noVideos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pip_video, container, false);
        recyclerView = view.findViewById(R.id.videos_recycler);
        noVideos = view.findViewById(R.id.no_videos);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new VideoAdapter());
        // Taps come through a touch listener on the RecyclerView instead of per-item click
        // listeners, which is why the adapter sets none.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this::openVideo));
        return view;
    }

    /**
     * Reloads on every return, so a video deleted in the player is gone from the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadVideos();
    }

    /**
     * The animated videos (Constants.birthday_creation), the slideshow exports and the status
     * videos (its my_video folder); a folder named twice is read once.
     */
    private void loadVideos() {
        File movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "BirthdayVideoMaker");
        File[] folders = {Constants.birthday_creation, movies, new File(movies, "my_video")};
        ArrayList<String> readFolders = new ArrayList<>();
        videos.clear();
        for (File folder : folders) {
            // A null folder is skipped, and a repeat is detected by comparing absolute path
            // strings.
            if (folder == null || readFolders.contains(folder.getAbsolutePath())) {
                continue;
            }
            readFolders.add(folder.getAbsolutePath());
            // listFiles returns null when the folder does not exist or cannot be read, and that
            // folder is then skipped.
            File[] files = folder.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // Zero-length files are left out. The extension test ignores case, so .MP4 also
                // matches.
                if (file.isFile() && file.length() > 0 && file.getName().toLowerCase().endsWith(".mp4")) {
                    videos.add(file);
                }
            }
        }
        // Comparing b with a sorts by lastModified in descending order, so the newest video is
        // first.
        videos.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        recyclerView.getAdapter().notifyDataSetChanged();
        // The empty-state text shows only when none of the folders held a matching video.
        noVideos.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openVideo(View view, int position) {
        // Guards against RecyclerView.NO_POSITION (-1), which getChildAdapterPosition can report,
        // and against any other index outside the list.
        if (position < 0 || position >= videos.size()) {
            return;
        }
        Intent intent = new Intent(getContext(), VideoPlayActivity.class);
        intent.putExtra("video_path", videos.get(position).getAbsolutePath());
        // Starts the player with request code 212. When the player closes, the list refreshes
        // through onResume.
        startActivityForResult(intent, 212);
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation_video, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            File file = videos.get(position);
            holder.name.setText(file.getName());
            // Glide loads a frame of the video file as the thumbnail and shows the placeholder
            // until it is ready. Loading into the same ImageView cancels that view's earlier
            // request, so a recycled cell drops its old load.
            Glide.with(holder.thumb).load(file).placeholder(R.drawable.video_thumb_placeholder).into(holder.thumb);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    private static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        VideoHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.video_thumb);
            name = itemView.findViewById(R.id.video_name);
        }
    }
}
