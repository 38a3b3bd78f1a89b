/*
 * Shows a two-column grid of template thumbnails loaded from assets. A tap stores the one-based
 * template number in selectedPosition, copies that template's video and frame into app storage,
 * and starts an image pick with request code 100. When the pick returns OK with data, the image's
 * URI and selectedPosition go on to BirthdayStatusVideo. selectedPosition is the only state
 * linking the tap to the later result.
 */
package com.dalritia.statusMaker;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalritia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lists the bundled status templates. A tap puts the template's video and frame in
 * files/BirthdayStatus/, where BirthdayStatusVideo reads them, and opens the gallery; the picked
 * photo then opens BirthdayStatusVideo with the template's position.
 */
public class VideoSelection extends AppCompatActivity {

    /**
     * Templates 1..TEMPLATE_COUNT, each assets/BirthdayStatus/video{n}.mp4 with frame{n}.png.
     */
    public static final int TEMPLATE_COUNT = 3;
    /**
     * One-based number of the last tapped template, read in onActivityResult.
     */
    public int selectedPosition = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selection);

        findViewById(R.id.back).setOnClickListener(v -> finish());

        RecyclerView templateList = findViewById(R.id.templateList);
        templateList.setLayoutManager(new GridLayoutManager(this, 2));
        templateList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_selection, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
                Glide.with(VideoSelection.this)
                        .load("file:///android_asset/BirthdayStatus/frame" + (position + 1) + ".png")
                        .into(thumbnail);
                // Adapter positions start at 0 and templates at 1: the first cell gives 1, hence
                // video1.mp4. The position is read at click time, not captured at bind time.
                holder.itemView.setOnClickListener(v -> onTemplateClick(holder.getAdapterPosition() + 1));
            }

            @Override
            public int getItemCount() {
                return TEMPLATE_COUNT;
            }
        });
    }

    private void onTemplateClick(int position) {
        selectedPosition = position;
        File templateDir = new File(getFilesDir() + "/BirthdayStatus/");
        // mkdirs returns false when the folder already exists, so the result is only logged, not
        // checked.
        boolean isCreated = templateDir.mkdirs();
        System.out.println(isCreated);
        try {
            copyAsset("video" + position + ".mp4", templateDir);
            // If the video copy fails, the frame copy is not tried and no picker opens.
            copyAsset("frame" + position + ".png", templateDir);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Template not available", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same pick as BirthdayStatusVideo's add image: the gallery, else a generic image chooser.
        try {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Code 100 must match the check in onActivityResult.
            startActivityForResult(pickPhoto, 100);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 100);
        }
    }

    /**
     * Copies assets/BirthdayStatus/name into the folder unless an earlier tap already did.
     */
    private void copyAsset(String name, File templateDir) throws IOException {
        File file = new File(templateDir, name);
        // Only existence is checked, not size or content.
        if (file.exists()) {
            return;
        }
        try (InputStream in = getAssets().open("BirthdayStatus/" + name);
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data does nothing, leaving the list shown.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(getApplicationContext(), BirthdayStatusVideo.class);
            intent.putExtra("position", selectedPosition);
            // A content Uri, put as a Parcelable extra, not a file path string.
            intent.putExtra("pic_path", data.getData());
            startActivity(intent);
        }
    }
}
