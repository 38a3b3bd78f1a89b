package com.dalritia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

/**
 * The slideshow for mask type 2 themes (Whole3D_BT): the whole photo turns away upwards, like the
 * face of a cube, while the next one turns in from below. It reports through its own TIME.
 */
public class DummyView2 extends DummyView {

    public DummyView2(Context context, ArrayList<Bitmap> frameBitmaps, int width, int height) {
        super(context, frameBitmaps, width, height);
    }

    @Override
    protected void onTime(int count) {
        ((TIME) context).time2(count);
    }

    @Override
    protected void onStop() {
        ((TIME) context).stop2();
    }

    @Override
    protected void onLoading(boolean loading) {
        ((TIME) context).loadingScreen2(loading);
    }

    @Override
    protected void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float p, int w, int h) {
        drawTurned(canvas, from, w, h, 90 * p, h, -h * p);
        drawTurned(canvas, to, w, h, -90 * (1 - p), 0, h * (1 - p));
    }

    /** Draws the photo turned about the horizontal line at pivotY, then moved down by dy. */
    private void drawTurned(Canvas canvas, Bitmap bitmap, int w, int h, float degrees, float pivotY, float dy) {
        Camera camera = new Camera();
        Matrix matrix = new Matrix();
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        matrix.preTranslate(-w / 2f, -pivotY);
        matrix.postTranslate(w / 2f, pivotY + dy);
        canvas.save();
        canvas.concat(matrix);
        drawSlide(canvas, bitmap, w, h, 255);
        canvas.restore();
    }

    public interface TIME {
        void time2(int count);

        void stop2();

        void loadingScreen2(boolean loading);
    }
}
