/*
 * Each item_color row paints colors[position] on its swatch view and marks the selected row by
 * painting the whole row cyan. A tap stores the position as selected and passes the view and
 * position to listener.colorClick. The adapter does not notify itself after a tap, so the cyan
 * highlight moves only when rows are next bound.
 */
package com.dalritia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;
import com.dalritia.interfaces.ColorAdapterInterface3;

/**
 * Row of base colours, one swatch each. The clicked swatch stays highlighted in cyan.
 */
public class ColorAdapter3 extends RecyclerView.Adapter<ColorAdapter3.ViewHolder> {

    public ColorAdapterInterface3 listener;
    public Context context;
    public int[] colors;
    public int type;
    /**
     * -1 matches no position, so no row is highlighted until the first tap.
     */
    private int selected = -1;

    public ColorAdapter3(ColorAdapterInterface3 listener, Context context, int[] colors, int type) {
        this.listener = listener;
        this.context = context;
        this.colors = colors;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.swatch.setBackgroundColor(colors[position]);
        // Every other row is set to transparent, so a recycled view drops a highlight left over
        // from an earlier bind.
        holder.itemView.setBackgroundColor(position == selected ? Color.CYAN : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(view -> {
            // The position captured at bind time is used here; it stays correct as long as the
            // list is rebound after any change to colors.
            selected = position;
            listener.colorClick(view, position);
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View swatch;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.color_swatch);
        }
    }
}
