/*
 * Checks the colour effects and the aspect-ratio fit on small bitmaps and plain sizes. Both effect
 * tests run on one 6x4 photo of a single colour with one odd pixel at (1, 1). The aspect-ratio
 * tests pass the input size first and the stage size second.
 */
package com.dalritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorEffectsTest {

    private static Bitmap photo() {
        // Every pixel starts as rgb(100, 150, 200) except (1, 1), so each test can tell the odd
        // pixel apart from the background.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(100, 150, 200));
        bitmap.setPixel(1, 1, Color.rgb(250, 20, 40));
        return bitmap;
    }

    @Test
    public void greyscaleEffectGivesGreyPixels() {
        // Effect 16 must give equal red, green and blue on every pixel of the 6x4 grid.
        Bitmap out = ColorEffects.colorEffects(16, photo());
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 4; y++) {
                int pixel = out.getPixel(x, y);
                assertEquals(Color.red(pixel), Color.green(pixel));
                assertEquals(Color.green(pixel), Color.blue(pixel));
            }
        }
        // The greyed odd pixel must still differ from the greyed background, so the effect keeps
        // brightness rather than filling one flat grey.
        assertNotEquals(out.getPixel(0, 0), out.getPixel(1, 1));
    }

    @Test
    public void jhlabsPosterizeEffectChangesThePicture() {
        Bitmap in = photo();
        Bitmap out = ColorEffects.colorEffects(12, in);
        assertNotEquals(in, out);
        // six levels per channel: 100 -> 102, 150 -> 153, 200 -> 204
        assertEquals(Color.rgb(102, 153, 204), out.getPixel(0, 0));
        // The input keeps its colour, so the effect writes its result to another bitmap.
        assertEquals(Color.rgb(100, 150, 200), in.getPixel(0, 0));
    }

    @Test
    public void aspectRatioKeepsProportionWhenOnlyHeightIsTooBig() {
        // A 1000x800 input in a 1000x500 stage is limited by height: 500 / 800 = 0.625, and 1000 x
        // 0.625 = 625.
        android.graphics.Point size = AspectRatio.checkAspectRatio(1000, 800, 1000, 500);
        assertEquals(625, size.x);
        assertEquals(500, size.y);
    }

    @Test
    public void aspectRatioFitsAWideInputTallerThanTheStage() {
        // A wider stage does not change the result, because the height still sets the scale: 500 /
        // 800 gives 625x500.
        assertEquals(new android.graphics.Point(625, 500), AspectRatio.checkAspectRatio(1000, 800, 1280, 500));
    }

    @Test
    public void aspectRatioGivesTheStageForAnInputOfItsProportions() {
        // An input with the stage's proportions is scaled to fill the stage exactly, up by 2 from
        // 640x540 and down by half from 2560x2160.
        assertEquals(new android.graphics.Point(1280, 1080), AspectRatio.checkAspectRatio(640, 540, 1280, 1080));
        assertEquals(new android.graphics.Point(1280, 1080), AspectRatio.checkAspectRatio(2560, 2160, 1280, 1080));
    }
}
