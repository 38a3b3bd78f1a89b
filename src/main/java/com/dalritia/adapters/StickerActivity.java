/*
 * Lists the file names in the assets folder stickers in a four-column grid and decodes each file
 * into its cell when the cell is bound. A tap copies that asset to the same relative path under
 * getFilesDir() and puts the copy's absolute path in the result intent. The activity then finishes
 * with RESULT_OK. If the copy fails, the intent goes back without the extra but still with
 * RESULT_OK. The stickers array is filled once in onCreate and is read by the inner adapter.
 */
package com.dalritia.adapters;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Grid of the stickers bundled under assets/stickers. A tap copies the sticker to a file and
 * returns its path as the extra "stickerpath"; without a path the caller shows its error toast.
 */
public class StickerActivity extends AppCompatActivity {

    public String[] stickers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        findViewById(R.id.back).setOnClickListener(view -> finish());

        try {
            stickers = getAssets().list("stickers");
        } catch (IOException e) {
            // After an IOException the grid gets an empty array, so getItemCount returns 0 instead
            // of failing on a null field.
            stickers = new String[0];
        }
        RecyclerView recyclerView = findViewById(R.id.sticker_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new StickerAdapter());
    }

    private void onStickerClick(String name) {
        Intent intent = new Intent();
        File file = new File(getFilesDir(), "stickers/" + name);
        // Creates the stickers folder under the files directory on first use. When the folder
        // already exists, mkdirs just returns false.
        file.getParentFile().mkdirs();
        try (InputStream in = getAssets().open("stickers/" + name);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // The extra is added only after the whole copy finishes without an exception, so the
            // path of a partly written file is never returned.
            intent.putExtra("stickerpath", file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // RESULT_OK is set in both cases, so the caller can only tell success by whether
        // stickerpath is present.
        setResult(RESULT_OK, intent);
        finish();
    }

    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(StickerActivity.this).inflate(R.layout.item_sticker, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String name = stickers[position];
            try (InputStream in = getAssets().open("stickers/" + name)) {
                // Decodes the whole asset every time the cell is bound. decodeStream returns null
                // for data it cannot decode, and a null bitmap clears the cell.
                holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // name is captured at each bind, so a recycled cell's listener always carries the
            // sticker the cell currently shows.
            holder.itemView.setOnClickListener(view -> onStickerClick(name));
        }

        @Override
        public int getItemCount() {
            return stickers.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.sticker_image);
            }
        }
    }
}
