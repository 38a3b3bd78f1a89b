/*
 * Shows one numbered row per online track location plus one per ringtone, with at most one row
 * marked as playing. The chosen index lives in selectedPosition. A play tap toggles it, reports
 * the new state to the registered OnItemClickListener and rebinds every row, while pauseAll lets
 * the owner set it directly. Rows past the fifth show a download icon until a matching file exists
 * in the app's music folder.
 */
package com.dalritia.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.Audio.Ringtone;
import com.dalritia.R;

import java.io.File;
import java.util.ArrayList;

public class OnlineMusicAdapter extends RecyclerView.Adapter<OnlineMusicAdapter.MyViewHolder> {

    public OnItemClickListener onItemClickListener;

    public Context context;
    public ArrayList<String> musicUrls;
    public ArrayList<Ringtone> ringtones;
    /**
     * Index of the row shown as playing, or -1 when none is.
     */
    public int selectedPosition = -1;

    public OnlineMusicAdapter(Context context, ArrayList<String> musicUrls, ArrayList<Ringtone> ringtones) {
        this.context = context;
        this.musicUrls = musicUrls;
        this.ringtones = ringtones;
    }

    private final void handlePlayClick(int position, View it) {
        boolean selected;
        // Tapping a new row selects it, and tapping the selected row again clears the selection.
        // Example: with 2 selected, tapping 5 gives 5 and true; tapping 5 again gives -1 and
        // false.
        if (this.selectedPosition != position) {
            this.selectedPosition = position;
            System.out.println("checkkkk 111=" + selectedPosition + " position=" + position);
            selected = true;
        } else {
            this.selectedPosition = -1;
            System.out.println("checkkkk 222=" + selectedPosition);
            selected = false;
        }
        this.onItemClickListener.OnItemClick(position, selected);

        // Rebinding all rows is what switches the previously selected row back to the play icon.
        this.notifyDataSetChanged();
    }

    private final void handleSelectClick(int position, View it) {
        this.onItemClickListener.OnSelectClick(position);
    }

    @Override
    public int getItemCount() {
        // Counts both lists together, while each row is labelled only by its position.
        return musicUrls.size()  +  ringtones.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.recyclermusic, viewGroup, false);

        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int pos) {

        holder.titleText.setText("Music " + (pos + 1));

        // Positions 0 to 4 never show the download icon. From position 5 on, it shows unless files
        // dir/music/Music-(pos+1).mp3 exists; for example, position 5 checks Music-6.mp3.
        if (pos > 4 && !(new File(context.getFilesDir() + "/music/" + "Music-" + (pos+1) + ".mp3").exists())) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }

        // The selection label is visible only on the playing row, so select clicks can only come
        // from that row.
        if (selectedPosition == pos) {
            holder.playIcon.setImageResource(R.drawable.imagesbuttonpause);
            holder.selectionText.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setImageResource(R.drawable.images_button_play);
            holder.selectionText.setVisibility(View.GONE);
        }

        // Both listeners are created with the bound position, so rebinding after
        // notifyDataSetChanged refreshes them along with the icons.
        holder.playButton2.setOnClickListener(new OnlineMusicClickListener(this, pos, 0));
        holder.selectionText.setOnClickListener(new OnlineMusicClickListener(this, pos, 1));

    }

    public static void onPlayClick(OnlineMusicAdapter adapter, int position, View view) {
        adapter.handlePlayClick(position, view);
    }

    public static void onSelectButtonClick(OnlineMusicAdapter adapter, int position, View view) {
        adapter.handleSelectClick(position, view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void pauseAll(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout playButton2;
        public ImageView playIcon;
        public TextView titleText;
        public TextView selectionText;
        public ImageView downloadIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            playButton2 = itemView.findViewById(R.id.r_play_button2);
            titleText = itemView.findViewById(R.id.r_ringtone_title);
            playIcon = itemView.findViewById(R.id.r_play_button);
            downloadIcon = itemView.findViewById(R.id.downloadIcon);
            selectionText = itemView.findViewById(R.id.ringtone_selection);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position, boolean selected);

        void OnSelectClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
