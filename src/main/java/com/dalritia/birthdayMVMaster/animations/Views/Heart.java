package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.dalritia.R;

/**
 * Draws a red heart outline on a white background, sized by the heart_width and heart_height
 * dimensions.
 */
public class Heart extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public Heart(Context context) {
        super(context);

        // Initialize the paint object
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fill the canvas background color
        canvas.drawColor(Color.WHITE);



        paint.setShader(null); // Set to null to remove any existing gradient

        // getDimension gives pixels, and the heart fills that box from the view's top-left corner.
        float width = getContext().getResources().getDimension(R.dimen.heart_width);
        float height = getContext().getResources().getDimension(R.dimen.heart_height);


        // Top middle of the heart
        path.moveTo(width / 2f, height / 5f);

        // Top left of the heart
        path.cubicTo(5 * width / 14, 0, 0, height / 15f, width / 28f, 2 * height / 5f);

        // Bottom left of the heart
        path.cubicTo(width / 14f, 2 * height / 3f, 3 * width / 7f, 5 * height / 6f, width / 2f, height);
        // Bottom right of the heart
        path.cubicTo(4 * width / 7f, 5 * height / 6f, 13 * width / 14f, 2 * height / 3f, 27 * width / 28f, 2 * height / 5f);
        // Top right of the heart
        path.cubicTo(width, height / 15f, 9 * width / 14f, 0, width / 2f, height / 5f);

        // The left and right curves mirror about width/2 (5w/14 against 9w/14, w/28 against
        // 27w/28), starting and ending at the notch (width/2, height/5) with the tip at (width/2,
        // height).
        paint.setColor(Color.RED);
        canvas.drawPath(path, paint);
    }
}
