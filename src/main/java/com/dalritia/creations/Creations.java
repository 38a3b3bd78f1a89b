/*
 * Shows the saved-videos screen: it sets the creations layout and closes when the back button is
 * tapped. It adds a PipVideoFragment to the container only on a fresh start, because after
 * recreation the fragment manager restores the fragment itself.
 */
package com.dalritia.creations;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalritia.R;

/**
 * "My creations": hosts the list of saved videos.
 */
public class Creations extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creations);
        findViewById(R.id.back_hom).setOnClickListener(view -> finish());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new PipVideoFragment()).commit();
        }
    }
}
