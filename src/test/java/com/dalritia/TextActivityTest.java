/*
 * Drives the text screen's three tabs: fonts, colours and shadow. Typed text, taps and seek bars
 * are checked against the preview text view and the result the screen hands back. The screen keeps
 * its views in static fields, such as TextActivity.mainText and change_text, and the tests read
 * them directly. tearDown clears those fields so that one test's views do not leak into the next.
 */
package com.dalritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    private TextActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        // The first idle lets posted work, such as the font list filling in, finish before each
        // test starts.
        idle();
    }

    @After
    public void tearDown() {
        // These statics outlive the activity, and a stale view or alpha value would affect the
        // next test's screen.
        TextActivity.mainText = null;
        TextActivity.change_text = null;
        FontFragment.textView = null;
        Color_fragment.alpha_progress = 255;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void openTab(int position) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Clicking the tab's own view switches pages as a user tap would, and the idle lets the
        // new fragment lay out.
        tabs.getTabAt(position).view.performClick();
        idle();
    }

    private static View item(RecyclerView row, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // must only ask for rows already on screen.
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void doneReturnsTheTypedTextAndBackReturnsNothing() {
        TextActivity.change_text.setText("Happy 30th, Ana");
        // The preview mirrors each edit at once, with no idle needed.
        assertEquals("Happy 30th, Ana", TextActivity.mainText.getText().toString());
        activity.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Done returns only a boolean "text" flag and not the string itself.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("text", false));
        assertTrue(activity.isFinishing());

        // A second screen is built so Back can be checked on an activity that has not already
        // finished.
        TextActivity other = Robolectric.buildActivity(TextActivity.class).setup().get();
        other.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertNull(shadowOf(other).getResultIntent());
    }

    @Test
    public void emptyTextIsNotReturned() {
        TextActivity.change_text.setText("x");
        // Text made only of spaces counts as empty. Done then shows the toast and keeps the screen
        // open.
        TextActivity.change_text.setText("  ");
        activity.findViewById(R.id.done).performClick();
        assertEquals("Enter text", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void fontRowsPreviewTheTypedTextAndATapSetsTheTypeface() {
        ListView fonts = activity.findViewById(R.id.font_listview);
        TextActivity.change_text.setText("Ana");
        idle();
        // Child index 2 is the third font row, because the list has not scrolled.
        View row = fonts.getChildAt(2);
        assertEquals("Ana", ((TextView) row.findViewById(R.id.text_font1)).getText().toString());
        Typeface before = TextActivity.mainText.getTypeface();

        row.findViewById(R.id.text_font1).performClick();
        idle();
        // Tapping a row checks only that row's box and clears the one at row 0.
        assertTrue(((CheckBox) fonts.getChildAt(2).findViewById(R.id.checkbox1)).isChecked());
        assertTrue(!((CheckBox) fonts.getChildAt(0).findViewById(R.id.checkbox1)).isChecked());
        assertNotNull(TextActivity.mainText.getTypeface());
        assertTrue(before != TextActivity.mainText.getTypeface());
    }

    @Test
    public void colourRowsColourTheTextAndTheBarSetsItsAlpha() {
        openTab(1);
        RecyclerView base = activity.findViewById(R.id.recyclerView1);
        RecyclerView shades = activity.findViewById(R.id.recyclerView2);
        int[] colours = activity.getResources().getIntArray(R.array.color);
        int[] indigos = activity.getResources().getIntArray(R.array.color_Indigo);

        // Base colour 5 is the row whose shades come from the indigo array, so after this tap the
        // second list shows indigos.
        item(base, 5).performClick();
        idle();
        assertEquals(colours[5], TextActivity.mainText.getColor());
        assertEquals(indigos[0], ((ColorDrawable) item(shades, 0).findViewById(R.id.color_swatch).getBackground()).getColor());

        // A shade tap sets the text colour straight away, with no idle.
        item(shades, 3).performClick();
        assertEquals(indigos[3], TextActivity.mainText.getColor());

        SeekBar alpha = activity.findViewById(R.id.alpha);
        alpha.setProgress(51);
        // The alpha bar's progress runs from 0 to 255, so 51 / 255 gives an alpha of 0.2.
        assertEquals(0.2f, TextActivity.mainText.getAlpha(), 0.001f);
    }

    @Test
    public void shadowBarsAndPickerSetTheShadow() {
        openTab(2);
        ((SeekBar) activity.findViewById(R.id.radius)).setProgress(10);
        assertEquals(10f, TextActivity.mainText.getShadowRadius(), 0.001f);

        // A drag on the hue bar: the first move sets the plain black shadow, the next one its colour.
        SeekBarColorPicker hue = activity.findViewById(R.id.sc);
        // onProgressChanged is called directly with fromUser set to true to stand for a drag.
        hue.onProgressChanged(hue, 100, true);
        assertEquals(Color.BLACK, TextActivity.mainText.getShadowColor());
        hue.onProgressChanged(hue, 300, true);
        assertEquals(Color.rgb(0, 44, 211), TextActivity.mainText.getShadowColor());

        activity.findViewById(R.id.picker2).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the picker without changing it sets the shadow colour to black.
        assertEquals(Color.BLACK, TextActivity.mainText.getShadowColor());
    }

    @Test
    public void recreatedFontListKeepsOneRowPerFont() {
        androidx.fragment.app.FragmentManager manager = activity.getSupportFragmentManager();
        androidx.fragment.app.Fragment fonts = manager.getFragments().get(0);
        // Detaching and attaching the font fragment rebuilds its view. The list must still hold 15
        // fonts, one row per font, and no more.
        manager.beginTransaction().detach(fonts).commitNow();
        manager.beginTransaction().attach(fonts).commitNow();
        idle();
        assertEquals(15, ((ListView) fonts.getView().findViewById(R.id.font_listview)).getAdapter().getCount());
    }

    @Test
    public void typingKeepsOneFontPreviewWatcher() {
        TextActivity.change_text.setText("A");
        idle();
        int watchers = shadowOf((TextView) TextActivity.change_text).getWatchers().size();
        TextActivity.change_text.setText("An");
        idle();
        TextActivity.change_text.setText("Ana");
        idle();
        // The watcher count after three edits must match the count after the first. Otherwise each
        // edit would add another font-preview listener.
        assertEquals(watchers, shadowOf((TextView) TextActivity.change_text).getWatchers().size());
    }
}
