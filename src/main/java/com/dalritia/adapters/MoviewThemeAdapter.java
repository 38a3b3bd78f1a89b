/*
 * Lists every THEME_EFFECTS constant as a thumbnail with its name, and colours the item equal to
 * MyApplication.selectedTheme with slideshow_selected. A tap on a different theme stores it in
 * that static field, calls reset() on the hosting BirthdaySlideShowPreview, then calls
 * themeOnClick on the same context, and finally rebinds all items. The context must therefore be a
 * BirthdaySlideShowPreview that also implements ThemeClick, or the casts throw ClassCastException.
 */
package com.dalritia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.THEME_EFFECTS;
import com.dalritia.slideshow.activity.BirthdaySlideShowPreview;

/**
 * The slideshow's theme strip, one item per THEME_EFFECTS constant. Choosing another theme resets
 * the preview and has the screen swap in the view for the theme's mask type.
 */
public class MoviewThemeAdapter extends RecyclerView.Adapter<MoviewThemeAdapter.MyViewHolder> {
    /** Thumbnails in the order of THEME_EFFECTS.values(). */
    private static final int[] thumbIds = {R.drawable.theme_shine, R.drawable.theme_whole3d_bt};
    /**
     * values() gives the constants in declaration order. The same position indexes both this array
     * and thumbIds, so thumbIds must be at least as long.
     */
    private final THEME_EFFECTS[] themes = THEME_EFFECTS.values();
    public Context context;

    public MoviewThemeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.thumb.setImageResource(thumbIds[position]);
        holder.name.setText(themes[position].name());
        // A colour of 0 is fully transparent, so unselected items show no background of their own.
        holder.itemView.setBackgroundColor(themes[position] == MyApplication.selectedTheme ? ContextCompat.getColor(context, R.color.slideshow_selected) : 0);
        // The position is read when the click happens, so a recycled holder reports the item it
        // currently shows.
        holder.itemView.setOnClickListener(v -> onThemeClick(holder.getAdapterPosition()));
    }

    /** themeOnClick comes last, because it is what hides the loader that reset() shows. */
    private void onThemeClick(int position) {
        // A tap on the theme already in use returns early, so the preview is not reset for
        // nothing.
        if (themes[position] == MyApplication.selectedTheme)
            return;
        MyApplication.selectedTheme = themes[position];
        ((BirthdaySlideShowPreview) context).reset();
        ((ThemeClick) context).themeOnClick(position, thumbIds[position]);
        // Rebinds all items, so the selection colour moves from the old theme to the new one.
        notifyDataSetChanged();
    }

    /**
     * Receives the chosen theme's position and the drawable id of its thumbnail.
     */
    public interface ThemeClick {
        void themeOnClick(int position, int resId);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.theme_thumb);
            name = itemView.findViewById(R.id.theme_name);
        }
    }
}
