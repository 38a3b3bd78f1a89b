/*
 * Opens the sticker screen and checks that tapping a sticker in its grid of six returns a path to
 * an image file that can be decoded.
 */
package com.dalritia.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    @Test
    public void tappingABundledStickerReturnsItsFile() {
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.sticker_recycler);
        // The grid holds six bundled stickers once the looper has run.
        assertEquals(6, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        String path = shadowOf(activity).getResultIntent().getStringExtra("stickerpath");
        // decodeFile gives null when the path is not a readable image, so this shows the returned
        // path is a real file.
        assertNotNull(BitmapFactory.decodeFile(path));
        assertEquals(256, BitmapFactory.decodeFile(path).getWidth());
    }
}
