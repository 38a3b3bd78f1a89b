/*
 * Shows the frame list of BirthdayAnimationPreview as a horizontal strip, with one item for each
 * resource id in frameIds. When an item is bound, its background turns amber if its id equals
 * activity.getFrame() and grey otherwise. A tap passes the tapped position to setFrame and then to
 * OnFrameClicked, and then rebinds every item so the highlight moves.
 */
package com.dalritia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.BirthdayAnimationPreview;

/**
 * The frame strip of BirthdayAnimationPreview: item 0 is "no frame", the others the frame
 * overlays. A tap shows the frame through setFrame and tells the FrameClicked listener; the
 * frame in use is highlighted.
 */
public class FrameAdapter2 extends RecyclerView.Adapter<FrameAdapter2.ViewHolder> {
    private BirthdayAnimationPreview activity;
    private int[] frameIds;

    /**
     * The shape of a frame-tap callback. The adapter calls this method on the activity with the
     * tapped view and its position.
     */
    public interface FrameClicked {
        void OnFrameClicked(View view, int position);
    }

    public FrameAdapter2(BirthdayAnimationPreview activity, int[] frameIds) {
        this.activity = activity;
        this.frameIds = frameIds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.frame_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.image.setImageResource(frameIds[position]);
        // The highlight compares the bound resource id, not the position, with the value
        // getFrame() returns.
        holder.image.setBackgroundColor(frameIds[position] == activity.getFrame() ? 0xFFFFC107 : 0xFF424242);
        holder.image.setOnClickListener(v -> {
            // Reads the position when the tap happens rather than the position given at bind time,
            // because items can shift after binding.
            int pos = holder.getAdapterPosition();
            activity.setFrame(pos);
            activity.OnFrameClicked(v, pos);
            // Rebinds every item, so the previously highlighted frame goes back to grey and the
            // new one turns amber.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return frameIds.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.frame_item_image);
        }
    }
}
