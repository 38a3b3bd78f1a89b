/*
 * Shows the shades in colors with ColorAdapter3's holder and item_color layout, so both rows share
 * the same swatch lookup. There is no selection state here. A tap sends the view and position to
 * listener.colorChanged.
 */
package com.dalritia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;
import com.dalritia.interfaces.ColorAdapterInterface4;

/**
 * Row of the shades of one colour group, one swatch each; changeColor swaps the group.
 */
public class ColorAdapter4 extends RecyclerView.Adapter<ColorAdapter3.ViewHolder> {

    public ColorAdapterInterface4 listener;
    public Context context;
    public int[] colors;

    public ColorAdapter4(ColorAdapterInterface4 listener, Context context, int[] colors) {
        this.listener = listener;
        this.context = context;
        this.colors = colors;
    }

    /**
     * The caller calls notifyDataSetChanged afterwards.
     */
    public void changeColor(int[] colors) {
        // Only the reference is replaced; getItemCount follows the new length at once, while the
        // visible rows change only on rebinding.
        this.colors = colors;
    }

    @NonNull
    @Override
    public ColorAdapter3.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout must contain color_swatch, since ColorAdapter3.ViewHolder looks it up in its
        // constructor.
        return new ColorAdapter3.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorAdapter3.ViewHolder holder, int position) {
        holder.swatch.setBackgroundColor(colors[position]);
        // The captured position indexes whichever array is current when the row was last bound.
        holder.itemView.setOnClickListener(view -> listener.colorChanged(view, position));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
