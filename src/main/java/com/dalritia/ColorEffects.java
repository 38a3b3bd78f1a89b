/*
 * Applies one of the effects numbered 1 to 30 to a bitmap and returns the result, with the effect
 * code picked by a single switch. Effects take one of four routes. Some loop over pixels with
 * getPixel and setPixel. Some pass an int array through a jhlabs filter and write it into a copy.
 * Some draw an ARGB_8888 copy onto itself through an Android ColorMatrix filter. The rest paint a
 * translucent vertical LinearGradient over a copy. Nothing is shared between calls except the
 * three constant grey weights used by the per-pixel tint effects. Codes with no case fall back to
 * returning the input bitmap.
 */
package com.dalritia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.jabistudio.androidjhlabs.filter.ChannelMixFilter;
import com.jabistudio.androidjhlabs.filter.ConvolveFilter;
import com.jabistudio.androidjhlabs.filter.DoGFilter;
import com.jabistudio.androidjhlabs.filter.GlowFilter;
import com.jabistudio.androidjhlabs.filter.GrayscaleFilter;
import com.jabistudio.androidjhlabs.filter.MarbleFilter;
import com.jabistudio.androidjhlabs.filter.PointFilter;
import com.jabistudio.androidjhlabs.filter.PosterizeFilter;
import com.jabistudio.androidjhlabs.filter.SharpenFilter;
import com.jabistudio.androidjhlabs.filter.SmearFilter;
import com.jabistudio.androidjhlabs.filter.SolarizeFilter;
import com.jabistudio.androidjhlabs.filter.TransferFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

/**
 * Has no instance state; callers reach it through the static method, and the only fields are
 * constants.
 */
public class ColorEffects {

    /**
     * Most branches leave the source untouched and write into a new bitmap. Codes 13 and 26 return
     * from inside the switch, while every other path reaches the null fallback and the System.gc
     * call below. Code 4 builds its output from a colour array, which gives an immutable bitmap;
     * the copy-based branches return mutable ARGB_8888 bitmaps. A null source makes the first call
     * on it throw, the catch swallows that, and the fallback then returns null.
     */
    public static Bitmap colorEffects(int effect, Bitmap bitmap) {
        // Stays null for a code with no case, or for a branch that throws before assigning it; the
        // check after the try turns that into the input bitmap.
        Bitmap bitmap_out = null;
        try {
            switch (effect) {
                // ChannelMixFilter is used with intoR set to 127 and every other weight at 0, and
                // it is applied one pixel at a time through filterRGB rather than on a whole
                // array.
                case 2: //Red Effect
                    Bitmap bitmap_2;
                    // A blank bitmap with the source's size and config; the loop below overwrites
                    // every pixel, so no copy of the source is needed.
                    bitmap_2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    bitmap_out = bitmap_2;
                    ChannelMixFilter effect5 = new ChannelMixFilter();
                    effect5.setIntoR(127);
                    effect5.setIntoG(0);
                    effect5.setIntoB(0);
                    effect5.setBlueGreen(0);
                    effect5.setGreenRed(0);
                    effect5.setRedBlue(0);
                    // Walks row by row; filterRGB gets the coordinates and the packed ARGB value
                    // and returns the new packed value, which is written at the same position.
                    for (int h = 0; h < bitmap.getHeight(); h++) {
                        for (int w = 0; w < bitmap.getWidth(); w++) {
                            int pixel;
                            int src_pixel = bitmap.getPixel(w, h);
                            pixel = effect5.filterRGB(w, h, src_pixel);
                            bitmap_2.setPixel(w, h, pixel);
                        }
                    }
                    break;
                case 3: //Green Effect
                    // The output starts as a copy rather than a blank bitmap, but the loop still
                    // rewrites every pixel from the source.
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // Same settings as the red branch, with the 127 weight moved to intoG.
                    ChannelMixFilter effect6 = new ChannelMixFilter();
                    effect6.setIntoR(0);
                    effect6.setIntoG(127);
                    effect6.setIntoB(0);
                    effect6.setBlueGreen(0);
                    effect6.setGreenRed(0);
                    effect6.setRedBlue(0);
                    for (int h = 0; h < bitmap.getHeight(); h++) {
                        for (int w = 0; w < bitmap.getWidth(); w++) {
                            int pixel;
                            int src_pixel = bitmap.getPixel(w, h);
                            pixel = effect6.filterRGB(w, h, src_pixel);
                            bitmap_out.setPixel(w, h, pixel);
                        }
                    }
                    break;
                case 1: //Plain copy
                    // Code 1 applies no filter; the copy still gives the caller a separate,
                    // mutable ARGB_8888 bitmap.
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    break;
                case 4: //Sharpen Effect
                    // Held as the ConvolveFilter base type, so the array form filter(int[], width,
                    // height) is what gets called.
                    ConvolveFilter effect3 = new SharpenFilter();
                    /**
                     * Get a 1D array of the source pixels, sharpen it three times and convert it back into an image.
                     */
                    int rgb_data_3[] = AndroidUtils.bitmapToIntArray(bitmap);
                    // Each pass takes the previous pass's output as its input, so the sharpening
                    // compounds over three passes.
                    for (int i = 0; i < 3; i++) {
                        rgb_data_3 = effect3.filter(rgb_data_3, bitmap.getWidth(), bitmap.getHeight());
                    }
                    // Building from an int array gives an immutable bitmap, unlike the mutable
                    // copies returned by the other branches.
                    bitmap_out = Bitmap.createBitmap(rgb_data_3, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    break;
                // Turns each pixel grey, then lifts red and blue. It walks columns first, which is
                // fine because each pixel is handled on its own.
                case 5: //Amaranth Effect
                    bitmap_out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    for (int x = 0; x < bitmap.getWidth(); x++) {
                        for (int y = 0; y < bitmap.getHeight(); y++) {
                            int pixel = bitmap.getPixel(x, y);
                            int alpha = Color.alpha(pixel);
                            int red = Color.red(pixel);
                            int green = Color.green(pixel);
                            int blue = Color.blue(pixel);
                            // Weighted grey from the GS_ constants, and the cast truncates.
                            // Example: (100, 150, 200) gives 30 + 88.5 + 22 = 140.5, stored as
                            // 140.
                            int gray = (int) (red * GS_RED + green * GS_GREEN + blue * GS_BLUE);
                            // Red and blue gain 110 and green stays at grey, so (100, 150, 200)
                            // becomes (250, 140, 250). A grey of 146 or more pushes red and blue
                            // past 255 before the caps below.
                            red = gray + 110;
                            green = gray;
                            blue = gray + 110;
                            // The caps keep each channel within the 0..255 range that Color.argb
                            // packs into a byte.
                            if (gray > 255) green = 255;
                            if (red > 255) red = 255;
                            if (blue > 255) blue = 255;
                            // Alpha is carried over unchanged from the source pixel.
                            bitmap_out.setPixel(x, y, Color.argb(alpha, red, green, blue));
                        }
                    }
                    break;
                // Same grey step as code 5, but only green is lifted, by 50. So (100, 150, 200)
                // gives grey 140 and becomes (140, 190, 140); a grey of 206 or more caps green at
                // 255.
                case 6: //Poison Effect
                    bitmap_out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    for (int x = 0; x < bitmap.getWidth(); x++) {
                        for (int y = 0; y < bitmap.getHeight(); y++) {
                            int pixel = bitmap.getPixel(x, y);
                            int alpha = Color.alpha(pixel);
                            int red = Color.red(pixel);
                            int green = Color.green(pixel);
                            int blue = Color.blue(pixel);
                            int gray = (int) (red * GS_RED + green * GS_GREEN + blue * GS_BLUE);
                            red = gray;
                            green = gray + 50;
                            blue = gray + 0;
                            if (gray > 255) red = 255;
                            if (green > 255) green = 255;
                            if (blue > 255) blue = 255;
                            bitmap_out.setPixel(x, y, Color.argb(alpha, red, green, blue));
                        }
                    }
                    break;
                case 7: //PencilFilter Effect
                    // Runs in two stages: a greyscale pass into bmOut, then a
                    // difference-of-Gaussians pass read from bmOut and written into bitmap_out.
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    Bitmap bmOut = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    PointFilter gfilter = new GrayscaleFilter();

                    int[] inPixels = new int[w * h];
                    bitmap.getPixels(inPixels, 0, w, 0, 0, w, h);
                    // The grey result comes back as an array and is written over the whole of
                    // bmOut, using the width as the row stride.
                    int[] outPixels = gfilter.filter(inPixels, w, h);
                    bmOut.setPixels(outPixels, 0, w, 0, 0, w, h);
                    // A second copy holds the output, so bmOut keeps the grey pixels that the DoG
                    // stage reads below.
                    bitmap_out = bmOut.copy(Bitmap.Config.ARGB_8888, true);

                    // Edge pass with radii 0.5 and 4.5, inversion on and normalisation off; these
                    // setters must run before filter is called.
                    DoGFilter filter = new DoGFilter();
                    filter.setNormalize(false);
                    filter.setInvert(true);
                    filter.setRadius1(0.5f);
                    filter.setRadius2(4.5f);

                    int[] mfpixels = new int[w * h];
                    bmOut.getPixels(mfpixels, 0, w, 0, 0, w, h);

                    mfpixels = filter.filter(mfpixels, w, h);

                    // Replaces every pixel of the grey copy, so the final image is the DoG result
                    // of the grey image.
                    bitmap_out.setPixels(mfpixels, 0, w, 0, 0, w, h);
                    break;
                case 8: //GlowFilter Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    GlowFilter effect12 = new GlowFilter();
                    // Glow amount 0.2; the source pixels are read into the array, filtered, and
                    // written over the whole copy.
                    effect12.setAmount(0.2f);
                    // One packed ARGB int per pixel, row after row; the getPixels stride equals
                    // the width, so rows are packed without gaps.
                    int rgb_data_12[] = new int[bitmap.getWidth() * bitmap.getHeight()];

                    bitmap.getPixels(rgb_data_12, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    rgb_data_12 = effect12.filter(rgb_data_12, bitmap.getWidth(), bitmap.getHeight());
                    bitmap_out.setPixels(rgb_data_12, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                case 9: //SmearFilter Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    SmearFilter effect10 = new SmearFilter();
                    // Smear density 0.2, using the same read, filter and write pattern as the glow
                    // branch.
                    effect10.setDensity(0.2f);
                    int rgb_data_10[] = new int[bitmap.getWidth() * bitmap.getHeight()];

                    bitmap.getPixels(rgb_data_10, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    rgb_data_10 = effect10.filter(rgb_data_10, bitmap.getWidth(), bitmap.getHeight());
                    bitmap_out.setPixels(rgb_data_10, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                case 10: //SolarizeTransfer Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    // Solarize runs with its default settings, called through the TransferFilter
                    // base type.
                    TransferFilter effect7 = new SolarizeFilter();
                    int rgb_data_7[] = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(rgb_data_7, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    rgb_data_7 = effect7.filter(rgb_data_7, bitmap.getWidth(), bitmap.getHeight());
                    bitmap_out.setPixels(rgb_data_7, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                case 11: //Marble Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    MarbleFilter filter2 = new MarbleFilter();
                    // Turbulence 200; the pattern is read into an array, filtered and written back
                    // as in the branches above.
                    filter2.setTurbulence(200f);
                    int rgb_data2[] = new int[bitmap.getWidth() * bitmap.getHeight()];

                    bitmap.getPixels(rgb_data2, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    rgb_data2 = filter2.filter(rgb_data2, bitmap.getWidth(), bitmap.getHeight());
                    bitmap_out.setPixels(rgb_data2, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                case 12: //Posterize Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    // Posterize runs with its default level count.
                    PointFilter effect2 = new PosterizeFilter();
                    int rgb_data[] = new int[bitmap.getWidth() * bitmap.getHeight()];

                    bitmap.getPixels(rgb_data, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    rgb_data = effect2.filter(rgb_data, bitmap.getWidth(), bitmap.getHeight());
                    bitmap_out.setPixels(rgb_data, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                case 13: // Sunrice
                    // A translucent five-colour gradient is laid over a copy of the photo.
                    int[] colors = {   //gradient colors, top to bottom
                            Color.parseColor("#FFD900"),
                            Color.parseColor("#FF5300"),
                            Color.parseColor("#FF0D00"),
                            Color.parseColor("#AD009F"),
                            Color.parseColor("#1924B1")
                    };
                    // Offsets for the five colours; since the first stop is at 0.2, CLAMP paints
                    // the band above it in the first colour.
                    float[] position = {0.2f, 0.4f, 0.6f, 0.8f, 1f}; // equal distances
                    Bitmap bitmap_out1 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas_overlay = new Canvas(bitmap_out1);
                    // Runs from y = 0 to the canvas height at x = 0, so the colour changes only
                    // down the image.
                    LinearGradient shader = new LinearGradient(0, 0, 0, canvas_overlay.getHeight(), colors, position, Shader.TileMode.CLAMP);
                    Paint shaderPaint = new Paint();
                    shaderPaint.setStyle(Paint.Style.FILL);
                    // Alpha 110 out of 255, about 43 percent, lets the photo show through the
                    // gradient.
                    shaderPaint.setAlpha(110);
                    shaderPaint.setShader(shader);
                    // Fills the whole bitmap; with the default source-over blend, the gradient is
                    // mixed into the copied photo rather than replacing it.
                    canvas_overlay.drawRect(0, 0, canvas_overlay.getWidth(), canvas_overlay.getHeight(), shaderPaint);
                    // Returns at once, so this branch skips the null fallback and the System.gc
                    // call after the switch.
                    return bitmap_out1;
                case 14: //Neful Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas100 = new Canvas(bitmap_out);
                    // Each row gives one output channel as a weighted sum of R, G, B and A plus
                    // the offset, clamped to 0..255. This gives R' = 255, G' = 0, B' = 0.2R + 50
                    // and A' = 0.2(R + G + B) - 20. Opaque white becomes (255, 0, 101) with alpha
                    // 133; black gets alpha 0.
                    ColorMatrix colorMatrix100 = new ColorMatrix(new float[]
                            {
                                    0, 0, 0, 0, 255,
                                    0, 0, 0, 0, 0,
                                    0.2f, 0, 0, 0, 50,
                                    0.2f, 0.2f, 0.2f, 0, -20
                            });
                    ColorMatrixColorFilter filter100 = new ColorMatrixColorFilter(colorMatrix100);
                    Paint skinPaint100 = new Paint();
                    skinPaint100.setAntiAlias(true);
                    skinPaint100.setColorFilter(filter100);
                    // The copy is drawn onto its own canvas, so the filtered colours are blended
                    // source-over onto the unfiltered ones; where the filtered alpha is low, more
                    // of the original stays visible.
                    canvas100.drawBitmap(bitmap_out, 0, 0, skinPaint100);
                    break;
                case 15: //Orange Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas15 = new Canvas(bitmap_out);
                    // 32640 is 128 × 255, so R' = A - 32640 clamps to 0, and G' = 255G + A -
                    // 32640. For an opaque pixel, G = 128 gives 255 and G = 127 gives 0, so green
                    // and blue become 0 or 255 at 128, and alpha is unchanged.
                    ColorMatrix colorMatrix15 = new ColorMatrix(new float[]
                            {
                                    0, 0, 0, 1, -32640,
                                    0, 255, 0, 1, -32640,
                                    0, 0, 255, 1, -32640,
                                    0, 0, 0, 1, 0,
                            });
                    ColorMatrixColorFilter filter15 = new ColorMatrixColorFilter(colorMatrix15);
                    Paint skinPaint15 = new Paint();
                    skinPaint15.setAntiAlias(true);
                    skinPaint15.setColorFilter(filter15);
                    canvas15.drawBitmap(bitmap_out, 0, 0, skinPaint15);
                    break;
                case 16: //Emboss Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas16 = new Canvas(bitmap_out);
                    ColorMatrix colorMatrix16 = new ColorMatrix(new float[]
                            {
                                    0, 0, 0, 0, 0,
                                    0.3f, 0, 0, 0, 50,
                                    0, 0, 0, 0, 255,
                                    0.2f, 0.4f, 0.4f, 0, -30
                            });
                    // setSaturation sets the whole matrix to a saturation matrix, so with 0 the
                    // colours drawn are grey.
                    colorMatrix16.setSaturation(0.0f);
                    ColorMatrixColorFilter filter16 = new ColorMatrixColorFilter(colorMatrix16);
                    Paint skinPaint16 = new Paint();
                    skinPaint16.setAntiAlias(true);
                    skinPaint16.setColorFilter(filter16);
                    canvas16.drawBitmap(bitmap_out, 0, 0, skinPaint16);
                    break;
                case 17: //Duoton Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas duoneCanvas = new Canvas(bitmap_out);
                    Paint duonePaint = new Paint();
                    // Every output channel takes only the source red, giving (R, R, R, R). Opaque
                    // blue (0, 0, 255) becomes fully transparent, so the blend leaves that pixel
                    // as it was.
                    ColorMatrix duoneColorMatrix = new ColorMatrix(new float[]
                            {
                                    1, 0, 0, 0, 0,
                                    1, 0, 0, 0, 0,
                                    1, 0, 0, 0, 0,
                                    1, 0, 0, 0, 0
                            });
                    ColorMatrixColorFilter duoneFilter = new ColorMatrixColorFilter(duoneColorMatrix);
                    duonePaint.setColorFilter(duoneFilter);
                    Matrix duoneMatrix = new Matrix();
                    // An identity Matrix draws the bitmap at the origin with no scaling, the same
                    // as drawing at (0, 0).
                    duoneCanvas.drawBitmap(bitmap_out, duoneMatrix, duonePaint);
                    break;
                case 18: //Bleak Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas bleakCanvas = new Canvas(bitmap_out);
                    Paint bleakPaint = new Paint();
                    // This gives R' = A' = R + B + 1 and G' = B' = R + G + B + A + 1. Green and
                    // blue reach 255 for any opaque pixel; opaque black becomes (1, 255, 255) with
                    // alpha 1.
                    ColorMatrix bleakColorMatrix = new ColorMatrix(new float[]
                            {
                                    1, 0, 1, 0, 1,
                                    1, 1, 1, 1, 1,
                                    1, 1, 1, 1, 1,
                                    1, 0, 1, 0, 1
                            });

                    ColorMatrixColorFilter bleakFilter = new ColorMatrixColorFilter(bleakColorMatrix);
                    bleakPaint.setColorFilter(bleakFilter);
                    Matrix bleakMatrix = new Matrix();
                    bleakCanvas.drawBitmap(bitmap_out, bleakMatrix, bleakPaint);
                    break;
                case 19: //Invert Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas invertCanvas = new Canvas(bitmap_out);
                    Paint invertPaint = new Paint();
                    // Each channel, alpha included, becomes R + B, clamped. So (100, 150, 200)
                    // gives 300 and becomes opaque white.
                    ColorMatrix invertColorMatrix = new ColorMatrix(new float[]
                            {
                                    1, 0, 1, 0, 0,
                                    1, 0, 1, 0, 0,
                                    1, 0, 1, 0, 0,
                                    1, 0, 1, 0, 0
                            });
                    ColorMatrixColorFilter invertFilter = new ColorMatrixColorFilter(invertColorMatrix);
                    invertPaint.setColorFilter(invertFilter);
                    Matrix invertMatrix = new Matrix();
                    invertCanvas.drawBitmap(bitmap_out, invertMatrix, invertPaint);
                    break;
                case 20: //Green Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas greenCanvas = new Canvas(bitmap_out);
                    Paint greenPaint = new Paint();
                    // Each channel, alpha included, becomes the source blue; (100, 150, 200)
                    // becomes (200, 200, 200) with alpha 200.
                    ColorMatrix greenColorMatrix = new ColorMatrix(new float[]
                            {
                                    0, 0, 1, 0, 0,
                                    0, 0, 1, 0, 0,
                                    0, 0, 1, 0, 0,
                                    0, 0, 1, 0, 0
                            });
                    ColorMatrixColorFilter greenFilter = new ColorMatrixColorFilter(greenColorMatrix);
                    greenPaint.setColorFilter(greenFilter);
                    Matrix greenMatrix = new Matrix();
                    greenCanvas.drawBitmap(bitmap_out, greenMatrix, greenPaint);
                    break;
                case 21: //NegativeFilter Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canv999 = new Canvas(bitmap_out);
                    Paint paint999 = new Paint();

                    ColorMatrix matrix999 = new ColorMatrix(new float[]
                            {
//							  r  g    b    a     offset
                                    137, 246, 247, 191, 240, //red
                                    246, 247, 191, 240, 137, //green
                                    247, 191, 240, 137, 246, //blue
                                    191, 240, 137, 246, 247, //alpha
//									cyan 	= 	blue	+ 	green
//									magenta = 	red 	+ 	blue
//									yellow 	= 	red 	+ 	green
                            });
                    // setSaturation rebuilds the matrix, so the filter drawn is a 0.2 saturation
                    // matrix: each channel keeps a fifth of its distance from the pixel's weighted
                    // grey.
                    matrix999.setSaturation(.2f);
                    paint999.setColorFilter(new ColorMatrixColorFilter(matrix999));
                    Matrix canvasMatrix999 = new Matrix();
                    canv999.drawBitmap(bitmap_out, canvasMatrix999, paint999);
                    break;
                case 22:  //Pink Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas22 = new Canvas(bitmap_out);
                    // Same as code 15, but red also has weight 255. An opaque pixel's R, G and B
                    // each become 0 or 255 at 128, which leaves eight possible colours.
                    ColorMatrix colorMatrix22 = new ColorMatrix(new float[]
                            {
                                    255, 0, 0, 1, -32640,
                                    0, 255, 0, 1, -32640,
                                    0, 0, 255, 1, -32640,
                                    0, 0, 0, 1, 0,
                            });
                    ColorMatrixColorFilter filter22 = new ColorMatrixColorFilter(colorMatrix22);
                    Paint skinPaint22 = new Paint();
                    skinPaint22.setAntiAlias(true);
                    skinPaint22.setColorFilter(filter22);
                    canvas22.drawBitmap(bitmap_out, 0, 0, skinPaint22);
                    break;
                case 23: //Yellow Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas23 = new Canvas(bitmap_out);
                    // This gives R' = A - R, G' = A - G and B' = A - B, with alpha unchanged.
                    // Opaque (100, 150, 200) becomes (155, 105, 55).
                    ColorMatrix colorMatrix23 = new ColorMatrix(new float[]
                            {
//							  r  g    b    a     offset
                                    -1, 0, 0, 1, 0, //red
                                    0, -1, 0, 1, 0, //green
                                    0, 0, -1, 1, 0, //blue
                                    0, 0, 0, 1, 0,  //alpha
//									cyan 	= 	blue	+ 	green
//									magenta = 	red 	+ 	blue
//									yellow 	= 	red 	+ 	green
                                    0, 0, 0, 1, 1,
                            });
                    ColorMatrixColorFilter filter23 = new ColorMatrixColorFilter(colorMatrix23);
                    Paint skinPaint23 = new Paint();
                    skinPaint23.setAntiAlias(true);
                    skinPaint23.setColorFilter(filter23);
                    canvas23.drawBitmap(bitmap_out, 0, 0, skinPaint23);
                    break;
                case 24: //Violet Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas24 = new Canvas(bitmap_out);
                    // Only blue changes, to B' = 0.5R + B clamped, so (100, 150, 200) gets blue
                    // 250.
                    ColorMatrix colorMatrix24 = new ColorMatrix(new float[]
                            {
//							  r  g    b    a     offset
                                    1, 0, 0, 0, 0,    //red
                                    0, 1, 0, 0, 0,    //green
                                    0.5f, 0, 1, 0, 0, //blue
                                    0, 0, 0, 1, 0,    //alpha
//									cyan 	= 	blue	+ 	green
//									magenta = 	red 	+ 	blue
//									yellow 	= 	red 	+ 	green
                                    0, 0, 1, 0, 1,
                            });

                    ColorMatrixColorFilter filter24 = new ColorMatrixColorFilter(colorMatrix24);
                    Paint skinPaint24 = new Paint();
                    skinPaint24.setAntiAlias(true);
                    skinPaint24.setColorFilter(filter24);
                    canvas24.drawBitmap(bitmap_out, 0, 0, skinPaint24);
                    break;
                case 25: //Grey Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas25 = new Canvas(bitmap_out);
                    // Halves red, green and alpha, and sets B' = 0.5R + 0.5B. Opaque (100, 150,
                    // 200) becomes (50, 75, 150) with alpha near 128 and is then blended onto the
                    // original.
                    ColorMatrix colorMatrix25 = new ColorMatrix(new float[]
                            {
//							  r  g    b    a     offset
                                    .5f, 0, 0, 0, 0,  //red
                                    0, .5f, 0, 0, 0,  //green
                                    .5f, 0, .5f, 0, 0,//blue
                                    0, 0, 0, .5f, 0,  //alpha

//									cyan 	= 	blue	+ 	green
//									magenta = 	red 	+ 	blue
//									yellow 	= 	red 	+ 	green
                                    0, 0, 1, 0, .5f,
                            });
                    ColorMatrixColorFilter filter25 = new ColorMatrixColorFilter(colorMatrix25);
                    Paint skinPaint25 = new Paint();
                    skinPaint25.setAntiAlias(true);
                    skinPaint25.setColorFilter(filter25);
                    canvas25.drawBitmap(bitmap_out, 0, 0, skinPaint25);
                    break;
                case 26: //Undersea Effect
                    // Same gradient overlay as code 13, with a different set of five colours.
                    int[] colors1 = {   //gradient colors, top to bottom
                            Color.parseColor("#00ccff"),
                            Color.parseColor("#FF88E624"),
                            Color.parseColor("#ff8fbc8f"),
                            Color.parseColor("#FF4081"),
                            Color.parseColor("#FF59ED57")
                    };
                    float[] position2 = {0.2f, 0.4f, 0.6f, 0.8f, 1f}; // equal distances
                    Bitmap bitmap_out2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas_overlay2 = new Canvas(bitmap_out2);
                    LinearGradient shader2 = new LinearGradient(0, 0, 0, canvas_overlay2.getHeight(), colors1, position2, Shader.TileMode.CLAMP);
                    Paint shaderPaint2 = new Paint();
                    shaderPaint2.setStyle(Paint.Style.FILL);
                    shaderPaint2.setAlpha(110);
                    shaderPaint2.setShader(shader2);
                    canvas_overlay2.drawRect(0, 0, canvas_overlay2.getWidth(), canvas_overlay2.getHeight(), shaderPaint2);
                    // Like code 13, this branch returns before the fallback and System.gc.
                    return bitmap_out2;
                case 27: //Aqua Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canv27 = new Canvas(bitmap_out);
                    Paint paint27 = new Paint();
                    // Traced for opaque black (0, 0, 0, 255): R' = 0.156 × 255 + 0.198 ≈ 40, G' =
                    // 0.245 × 255 + 0.229 ≈ 63, B' = 38 × 255 clamps to 255, and A' = 43 × 255 +
                    // 13 clamps to 255.
                    ColorMatrix matrix27 = new ColorMatrix(new float[]
                            {
//							  r  g    b    a     offset
                                    19, 68, 58, .156f, .198f, //red
                                    .235f, .234f, .225f, .245f, .229f, //green
                                    69, .238f, 74, 38, .254f, //blue
                                    63, .154f, 7, 43, 13, //alpha

//									cyan 	= 	blue	+ 	green
//									magenta = 	red 	+ 	blue
//									yellow 	= 	red 	+ 	green
                            });
                    paint27.setColorFilter(new ColorMatrixColorFilter(matrix27));
                    Matrix canvasMatrix27 = new Matrix();
                    canv27.drawBitmap(bitmap_out, canvasMatrix27, paint27);
                    break;
                case 28: //Lemon Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canv28 = new Canvas(bitmap_out);
                    Paint paint28 = new Paint();
                    // R' = 250R + 250 and A' = 255R + 255 always clamp to 255; G' = B' = 0.5B +
                    // 0.5A. So an opaque pixel with blue 0 becomes (255, 127, 127).
                    ColorMatrix matrix28 = new ColorMatrix(new float[]
                            {
//							  r  g    b    a
                                    250, 0, 0, 0, 250,  //red
                                    0, 0, .5f, .5f, 0,  //green
                                    0, 0, .5f, .5f, 0,  //blue
                                    255, 0, 0, 0, 255,  //alpha
//								 cyan 	=	 blue	+	green
//								 magenta =	 red	+	blue
//								 yellow  = 	 red	+	green
                            });
                    paint28.setColorFilter(new ColorMatrixColorFilter(matrix28));
                    Matrix canvasMatrix28 = new Matrix();
                    canv28.drawBitmap(bitmap_out, canvasMatrix28, paint28);
                    break;
                case 29: //ForestGreen Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canv29 = new Canvas(bitmap_out);
                    Paint paint29 = new Paint();
                    // Red, green and alpha pass through unchanged, and blue is replaced by half
                    // the green: (100, 150, 200) becomes (100, 150, 75).
                    ColorMatrix matrix29 = new ColorMatrix(new float[]
                            {
//							  r  g    b    a
                                    1, 0, 0, 0, 0,    //red
                                    0, 1, 0, 0, 0,   //green
                                    0, .5f, 0, 0, 0,   //blue
                                    0, 0, 0, 1, 0,  //alpha
//								 cyan 	=	 blue	+	green
//								 magenta =	 red	+	blue
//								 yellow  = 	 red	+	green
                            });
                    paint29.setColorFilter(new ColorMatrixColorFilter(matrix29));
                    Matrix canvasMatrix29 = new Matrix();
                    canv29.drawBitmap(bitmap_out, canvasMatrix29, paint29);
                    break;
                case 30: //Ice Effect
                    bitmap_out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canv30 = new Canvas(bitmap_out);
                    Paint paint30 = new Paint();
                    // R' = 255B + 255A + 255 is at least 255, so red is always 255; green, blue
                    // and alpha all become the source red, giving (255, R, R) with alpha R.
                    ColorMatrix matrix30 = new ColorMatrix(new float[]
                            {
//							  r  g    b    a
                                    0, 0, (float) 255, 255, 255,//red
                                    1, 0, 0, 0, 0,         //green
                                    1, 0, 0, 0, 0,        //blue
                                    1, 0, 0, 0, 0,       //alpha
//								 cyan 	=	 blue	+	green
//								 magenta =	 red	+	blue
//								 yellow  = 	 red	+	green
                            });
                    paint30.setColorFilter(new ColorMatrixColorFilter(matrix30));
                    Matrix canvasMatrix30 = new Matrix();
                    canv30.drawBitmap(bitmap_out, canvasMatrix30, paint30);
                    break;

            }
        } catch (Exception e) {
            // Any exception is printed and swallowed; if bitmap_out was already assigned, the
            // partly processed bitmap is returned.
            e.printStackTrace();
        }
        // In this case the caller gets the input object itself, not a copy, so recycling one also
        // recycles the other.
        if (bitmap_out == null)
            bitmap_out = bitmap;
        // Only asks the VM to collect, after the short-lived arrays, paints and bitmaps made by
        // the branches.
        System.gc();
        return bitmap_out;
    }

    /**
     * Grey weights for codes 5 and 6. They add up to 1.0, so the grey of 8-bit channels stays near
     * the 0..255 range.
     */
    private static final double GS_RED = 0.3;
    private static final double GS_GREEN = 0.59;
    private static final double GS_BLUE = 0.11;
}
