package com.dalritia.birthdayMVMaster.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.Constants;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.Views.Gietar;
import com.dalritia.birthdayMVMaster.animations.Views.PipView4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class SelectBirthdayAnimationsTest {

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void opensOnTheSamplePhotoInTheFirstThemeAndTheStripSwitchesTheme() {
        SelectBirthdayAnimations activity = Robolectric.buildActivity(SelectBirthdayAnimations.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout front = activity.findViewById(R.id.fallview2);
        assertTrue(front.getChildAt(0) instanceof PipView4);
        assertEquals(320, front.getLayoutParams().width);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RecyclerView strip = activity.findViewById(R.id.frames_scroll_new);
        assertEquals(19, strip.getAdapter().getItemCount());
        strip.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.frame_item_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, Constants.pager_postion);
        assertEquals(1, front.getChildCount());
        assertTrue(front.getChildAt(0) instanceof Gietar);
    }
}
