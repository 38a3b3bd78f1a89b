/*
 * Shows each bitmap of a list the caller owns in an item_effect row. The adapter keeps the
 * caller's reference, so getItemCount sees additions at once, but rows appear only after the
 * caller notifies. Each holder registers itself as its row's click handler when it is created. A
 * tap forwards the view and the row's current position to the listener given to setClickListener.
 */
package com.dalritia.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;

import java.util.ArrayList;

/**
 * The strip of effect thumbnails in ImageEditActivity. It shows the caller's own list, which is
 * filled later, so the caller notifies it as thumbnails are added.
 */
public class BgViewRecyclerAdapter extends RecyclerView.Adapter<BgViewRecyclerAdapter.ViewHolder> {

    /**
     * Implemented by the screen that applies the effect for the tapped thumbnail.
     */
    public interface OnEffectsImageClicked {
        void OnEffectsImageClick(View view, int position);
    }

    private final Context context;
    private final ArrayList<Bitmap> bitmaps;
    /**
     * Stays null until setClickListener is called; taps before that do nothing.
     */
    private OnEffectsImageClicked clickListener;

    public BgViewRecyclerAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    public void setClickListener(OnEffectsImageClicked listener) {
        clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            // The handler is attached once per holder rather than on every bind, because onClick
            // looks up the position when the tap happens.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition gives the row's place at tap time, so a holder reused for
                // another bitmap reports the right index.
                clickListener.OnEffectsImageClick(view, getAdapterPosition());
            }
        }
    }
}
