/*
 * Opens the image at the intent's data Uri, downsampled, and shows it. Done cuts the largest
 * centred square out of the image into the static croppedImage and finishes with result code 999.
 * Back, and a photo that cannot be decoded, both finish with RESULT_CANCELED. croppedImage is
 * cleared on every start, so a crop left from an earlier run is never present after a cancel.
 */
package com.dalritia.birthdayMVMaster.animations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalritia.R;

import java.io.InputStream;

/**
 * Crops the picked photo (the intent's data Uri) to a square. Done puts the centre square in
 * croppedImage and returns result code 999; back returns RESULT_CANCELED and leaves it null.
 */
public class CropActivity extends AppCompatActivity {
    public static Bitmap croppedImage;
    private Bitmap picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        croppedImage = null;
        setContentView(R.layout.activity_crop);
        picked = decode();
        // decode returns null both on any exception and when BitmapFactory cannot decode the data,
        // so both cases end up here.
        if (picked == null) {
            Toast.makeText(this, "Could not open this photo", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(picked);
        findViewById(R.id.crop_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.crop_done).setOnClickListener(v -> {
            int side = Math.min(picked.getWidth(), picked.getHeight());
            // Takes the centre square. For a 3000×2000 photo, side is 2000 and the square starts
            // at x 500, y 0.
            croppedImage = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
            setResult(999);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    // Decoded at most 2048 px on its long side.
    private Bitmap decode() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            // Opens the stream a second time because the first pass has already read it.
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any exception during either pass yields null, and onCreate turns null into a cancel.
            return null;
        }
    }
}
