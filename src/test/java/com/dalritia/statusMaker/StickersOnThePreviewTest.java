/*
 * Checks a styled text sticker on the status editor by drawing the sticker view into a bitmap and
 * finding its pixels by colour: pure green text, a blue shadow, white selection marks and a red
 * delete handle. One test adds the sticker through the text screen, then drags it, touches the
 * photo beside it, pinches it and deletes it, comparing bounding boxes after each step. It reuses
 * the editor helpers and touch from BirthdayStatusVideoTest. After each test it clears the static
 * hand-over fields, including TextActivity's.
 */
package com.dalritia.statusMaker;

import static com.dalritia.statusMaker.BirthdayStatusVideoTest.openEditor;
import static com.dalritia.statusMaker.BirthdayStatusVideoTest.photo;
import static com.dalritia.statusMaker.BirthdayStatusVideoTest.touch;
import static com.dalritia.statusMaker.BirthdayStatusVideoTest.waitForReveal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dalritia.R;
import com.dalritia.TextActivity;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersOnThePreviewTest {

    @After
    public void clearHandOver() {
        Glide.tearDown();
        Constants.photoBitmap = Constants.cropBitmap = Constants.highResolutionOutput = null;
        // TextActivity's static views outlive the screen; clearing them keeps the next test from
        // styling a stale view.
        TextActivity.mainText = null;
        TextActivity.change_text = null;
    }

    /** Bounds (in the sticker view) of the drawn pixels that match, or an empty rect. */
    private static Rect find(StickerView stickers, IntPredicate match) {
        // Draws only the sticker view, so the photo and template beneath never enter the search.
        Bitmap shot = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(shot));
        Rect found = new Rect();
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (match.test(shot.getPixel(x, y))) {
                    // Each union grows the box to take in the pixel; the first union on an empty
                    // rect takes the 1×1 rect as it is, so with no match the rect stays empty.
                    found.union(new Rect(x, y, x + 1, y + 1));
                }
            }
        }
        return found;
    }

    private static Rect text(StickerView stickers) {
        // Only exact green counts, which leaves out the shadow and blended edges, so the box
        // follows the solid glyph pixels.
        return find(stickers, c -> c == Color.GREEN);
    }

    @Test
    public void styledTextStickerMovesScalesRotatesDeletesAndLetsOtherTouchesThrough() throws Exception {
        BirthdayStatusVideo editor = openEditor(1, photo(300, 400, Color.RED));
        waitForReveal(editor);
        editor.findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        TextActivity screen = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        TextActivity.change_text.setText("HAPPY");
        TextActivity.mainText.setColor(Color.GREEN);
        TextActivity.mainText.setShadowLayer(3, 8, 8, Color.BLUE);
        // The 0.8 alpha ends up as the sticker view's own alpha, checked below; drawing the view
        // straight onto a canvas does not apply it, so text pixels stay exactly green.
        TextActivity.mainText.setAlpha(0.8f);
        screen.findViewById(R.id.done).performClick();
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        StickerView stickers = editor.stickerView;
        assertEquals(0.8f, stickers.getAlpha(), 0.001f);
        Rect before = text(stickers);
        // Blue-dominant, non-transparent pixels are the shadow, offset by (8, 8) from the text.
        assertFalse(find(stickers, c -> Color.blue(c) > 200 && Color.green(c) < 50 && Color.alpha(c) > 0).isEmpty());
        // the new sticker is selected: border and delete handle show
        assertFalse(find(stickers, c -> c == Color.WHITE).isEmpty());

        View root = editor.getWindow().getDecorView();
        int[] at = new int[2];
        stickers.getLocationInWindow(at);
        // The window coordinates of the text's centre, so the first finger lands on the sticker.
        float x = at[0] + before.exactCenterX(), y = at[1] + before.exactCenterY();
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        touch(root, MotionEvent.ACTION_MOVE, x + 60, y + 20);
        touch(root, MotionEvent.ACTION_UP, x + 60, y + 20);
        Rect moved = text(stickers);
        assertEquals(before.exactCenterX() + 60, moved.exactCenterX(), 2);
        assertEquals(before.exactCenterY() + 20, moved.exactCenterY(), 2);
        // The drag moved only the sticker; the photo beneath stays at translation 0.
        assertEquals(0, editor.photoImageView.getTranslationX(), 0.01);

        // a touch beside the sticker reaches the photo beneath and clears the selection
        editor.photoImageView.getLocationInWindow(at);
        // Ten pixels below the photo's top edge and clear of the sticker, so the touch falls
        // through to the photo.
        float px = at[0] + editor.photoImageView.getWidth() / 2f, py = at[1] + 10;
        touch(root, MotionEvent.ACTION_DOWN, px, py);
        touch(root, MotionEvent.ACTION_MOVE, px + 40, py + 30);
        touch(root, MotionEvent.ACTION_UP, px + 40, py + 30);
        assertEquals(40, editor.photoImageView.getTranslationX(), 0.01);
        assertTrue(find(stickers, c -> c == Color.WHITE).isEmpty());
        // The photo drag leaves the text's box exactly where it was.
        assertEquals(moved, text(stickers));

        // two fingers spread from 40 to 80 px and turn a quarter: twice the size, standing upright
        x += 60;
        y += 20;
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(root, MotionEvent.ACTION_DOWN, x - 20, y);
        touch(root, secondDown, x - 20, y, x + 20, y);
        touch(root, MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40);
        Rect turned = text(stickers);
        // Worked: the fingers go from 40 px apart horizontally to 80 px apart vertically, so scale
        // 2 and a quarter turn; the turned box's height is twice the old width and its width twice
        // the old height, within 6 px.
        assertEquals(2 * moved.width(), turned.height(), 6);
        assertEquals(2 * moved.height(), turned.width(), 6);

        // Red pixels in the sticker view mark the delete handle; a down on its centre must remove
        // the only sticker.
        Rect handle = find(stickers, c -> c == Color.RED);
        stickers.getLocationInWindow(at);
        touch(root, MotionEvent.ACTION_DOWN, at[0] + handle.exactCenterX(), at[1] + handle.exactCenterY());
        assertEquals(0, stickers.getStickerCount());
        assertTrue(text(stickers).isEmpty());
    }
}
