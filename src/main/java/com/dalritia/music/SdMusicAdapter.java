/*
 * Binds a list of MusicData tracks to rows that each have a play/pause button and a selection
 * label, and reports taps to an OnItemClickListener. The field select holds the one row shown as
 * playing, or -1 for none; every change triggers a full rebind so that exactly that row shows the
 * pause icon and the selection label. Button and label clicks are wired to SdMusicClickListener
 * objects with codes 0 and 1, and the static togglePlayClick and selectClick forward to the
 * private handlers. A listener must be set before any row is tapped.
 */
package com.dalritia.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;
import com.dalritia.slideshow.video_maker.data.MusicData;

import java.util.ArrayList;

public class SdMusicAdapter extends RecyclerView.Adapter<SdMusicAdapter.MyViewHolder> {


    public Context context;
    private  int select=-1;
    public ArrayList<MusicData> musicDataList;
    public OnItemClickListener listener;
    public SdMusicAdapter(Context context, ArrayList<MusicData> musicDataList) {
        this.context = context;
        this.musicDataList = musicDataList;
    }

    @Override
    public int getItemCount() {
        return musicDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // The selection label is made INVISIBLE rather than GONE, so row height stays the same
        // whether or not it shows.
        if (select==position){
            holder.playButton.setImageResource(R.drawable.imagesbuttonpause);
            holder.selectionText.setVisibility(View.VISIBLE);

        }else{
            holder.playButton.setImageResource(R.drawable.images_button_play);
            holder.selectionText.setVisibility(View.INVISIBLE);
        }
            holder.titleText.setText(musicDataList.get(position).getTrack_Title());

            holder.playButton.setOnClickListener(new SdMusicClickListener(this,position,0));

            holder.selectionText.setOnClickListener(new SdMusicClickListener(this,position,1));

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        return new MyViewHolder(v);
    }


    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position,boolean toggleStatus);
        void OnItemSelect(int position);
    }

    /**
     * Example: with select -1, tapping row 2 sets select to 2 and reports (2, true); tapping row 2
     * again sets -1 and reports (2, false); tapping row 4 while row 2 plays reports only (4,
     * true), so the listener must stop the previous preview itself.
     */
    private void handleTogglePlay(int position, View view) {
        if (select!=position){
            select=position;
            listener.OnItemClick(position,true);
            notifyDataSetChanged();
        }else {
            select=-1;
            listener.OnItemClick(position,false);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the playing mark before reporting the choice, so no row shows pause after a track is
     * picked.
     */
    private void handleSelect(int position, View view) {
        upDatePlayButton(-1);
        listener.OnItemSelect(position);

    }
    /**
     * Lets the owner set the playing row from outside, for example -1 when playback stops, and
     * rebinds every row.
     */
    public void upDatePlayButton(int select) {

        this.select=select;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends  RecyclerView.ViewHolder{
        public TextView titleText,selectionText;
        public ImageView playButton;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.play_button);
            titleText =  itemView.findViewById(R.id.ringtone_title);
            selectionText=itemView.findViewById(R.id.ringtone_selection);
        }
    }

    public static void togglePlayClick(SdMusicAdapter sdMusicAdapter, int position, View view) {
        sdMusicAdapter.handleTogglePlay(position,view);
    }

    public static void selectClick(SdMusicAdapter sdMusicAdapter, int position, View view) {
        sdMusicAdapter.handleSelect(position,view);
    }
}
