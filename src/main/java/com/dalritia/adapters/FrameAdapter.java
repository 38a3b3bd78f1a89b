/*
 * Binds each frame resource to an item_frame thumbnail and paints the selected row with
 * slideshow_selected. A tap runs onFrameClick, which casts the context twice, so it must both
 * implement FrameClicked and be a BirthdaySlideShowPreview. onFrameClick tells the screen through
 * the callback, shows the frame through setFrame, then stores the selection and rebinds every row.
 */
package com.dalritia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;
import com.dalritia.slideshow.activity.BirthdaySlideShowPreview;

/**
 * The slideshow's frame strip, in the order of frameResIds: item 0 is no frame. A tap tells the
 * screen and shows that frame over the preview.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.MyViewHolder> {
    public Context context;
    private final int[] frameResIds;
    /**
     * Starts at 0, so item 0 (no frame) is highlighted before any tap.
     */
    private int selected = 0;

    public FrameAdapter(Context context, int[] frameResIds) {
        this.context = context;
        this.frameResIds = frameResIds;
    }

    @Override
    public int getItemCount() {
        return frameResIds.length;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.thumb.setImageResource(frameResIds[position]);
        // 0 is fully transparent, which clears an earlier highlight from a recycled row.
        holder.itemView.setBackgroundColor(selected == position ? ContextCompat.getColor(context, R.color.slideshow_selected) : 0);
        // Reading the position at tap time keeps it right if rows have moved since the bind.
        holder.itemView.setOnClickListener(v -> onFrameClick(holder.getAdapterPosition(), v));
    }

    /**
     * The screen is told first; the highlight is changed only after both calls return.
     */
    private void onFrameClick(int position, View view) {
        ((FrameClicked) context).OnFrameClicked(view, position);
        ((BirthdaySlideShowPreview) context).setFrame(position);
        selected = position;
        // Every row is rebound so that the old highlight clears and the new one appears.
        notifyDataSetChanged();
    }

    public interface FrameClicked {
        void OnFrameClicked(View v, int index);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public MyViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.frame_thumb);
        }
    }
}
