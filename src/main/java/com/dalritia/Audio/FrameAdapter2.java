/*
 * Shows one icon per entry of iconIds, each in a frame_list_item row, and highlights the row whose
 * position equals the shared Constants.pager_postion. A tap passes the row's position to
 * activity.setFrame and then rebinds every row. The highlight is read from pager_postion on each
 * bind, so it moves only if that value has changed by the time the rows are rebound.
 */
package com.dalritia.Audio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.Constants;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.SelectBirthdayAnimations;

/**
 * The theme strip of SelectBirthdayAnimations: one icon per theme. A tap shows that theme through
 * setFrame; the current theme (Constants.pager_postion) is highlighted.
 */
public class FrameAdapter2 extends RecyclerView.Adapter<FrameAdapter2.ViewHolder> {
    private SelectBirthdayAnimations activity;
    private int[] iconIds;

    public FrameAdapter2(SelectBirthdayAnimations activity, int[] iconIds) {
        this.activity = activity;
        this.iconIds = iconIds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.frame_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.image.setImageResource(iconIds[position]);
        // Both values are opaque ARGB colours; every row not at pager_postion gets the second,
        // which clears an old highlight from a recycled view.
        holder.image.setBackgroundColor(position == Constants.pager_postion ? 0xFFFFC107 : 0xFF424242);
        holder.image.setOnClickListener(v -> {
            // The position is read when the tap happens rather than captured at bind time, so it
            // matches the row's current place in the list.
            activity.setFrame(holder.getAdapterPosition());
            // Rebinding every row redraws both the old and the new highlight, which a single-item
            // update would miss.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.frame_item_image);
        }
    }
}
