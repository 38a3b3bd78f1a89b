package com.dalritia.custom_galry_multiple;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalritia.R;
import com.dalritia.hlistview.widget.HListView;

/**
 * Photo picker: albums, the chosen album's photos and the strip of picked photos, all run by a
 * GalleryView. With type "single" one tap returns the photo; otherwise up to ten are picked and
 * handed on to the arrange screen.
 */
public class GalleryActivity extends AppCompatActivity {

    public static int count;
    private TextView selectedImgCount;
    public GalleryView galleryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        count = 0;
        String type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "multi";
        }
        selectedImgCount = findViewById(R.id.selected_img_count);
        LinearLayout container = findViewById(R.id.gallery_container);
        HListView hListView = findViewById(R.id.hListView1);
        LinearLayout counterBar = findViewById(R.id.counter_bar);
        galleryView = new GalleryView(this, container, selectedImgCount, hListView, counterBar, 10, type);
    }

    public void onPhotoSelection(int selected) {
        selectedImgCount.setText(String.valueOf(selected));
    }
}
