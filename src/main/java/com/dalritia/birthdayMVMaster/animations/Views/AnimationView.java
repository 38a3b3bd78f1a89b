package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.dalritia.R;

/**
 * Draws a heart outline and moves the launcher bitmap along it, turning the bitmap toward the path
 * tangent.
 */
public class AnimationView extends View
{
    //  画笔对象
    public Paint mPaint;
    //  小球位图
    public Bitmap mBitmap;
    //  小球中心的坐标
    public int mX;
    public int mY;
    //  路径对象
    public Path mPath;
    //  记录坐标的数组
    public float[] mCurrentPosition;
    //  记录小球切线的数组
    public float[] mTan;
    //  PathMeasure对象
    public PathMeasure mPathMeasure;
    //  路径的总长度
    public float mLength;
    //  小球从开始位置到当前位置已滑动的长度
    public float mScrollLength;
    //  小球每次向前进的步长
    public float mStep;
    //  矩阵对象
    public Matrix mMatrix;
    //  XY轴的偏移量
    public float mOffsetX;
    public float mOffsetY;
    //  小球当前角度
    public float mRotation;
    //  小球每次旋转的步长
    public float mRotationStep;
    //  小球的旋转目标值
    public float mTargetRotation;

    public AnimationView(Context context)
    {
        super(context);
        initMyView();
    }

    public AnimationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initMyView();
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initMyView();
    }


    public void initMyView()
    {
        mPaint =  new Paint();
        mPaint.setColor(Color.BLUE);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);

        mBitmap =  BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // Bitmap centre, used as the rotation pivot and subtracted so the centre lands on the path
        // point.
        mX = mBitmap.getWidth() / 2;
        mY = mBitmap.getHeight() / 2;

        mPath =  new Path();

        mCurrentPosition =  new float[2];
        mTan =  new float[2];

        mMatrix =  new Matrix();

        heartPath = new Path();
    }

    public Path heartPath;

    @Override
    public final void onDraw(Canvas canvas)
    {

        // Heart size comes from the heart_width and heart_height dimension resources.
        heartPath = drawHeart(heartPath, getContext().getResources().getDimension(R.dimen.heart_width), getContext().getResources().getDimension(R.dimen.heart_height));
        mPaint.setColor(Color.RED);
        canvas.drawPath(heartPath, mPaint);

        // The path and the start state are set up on the first frame only, so later frames go on
        // from where the last one stopped.
        if (mPathMeasure == null) {
            //  创建路径
            mPath = new Path(heartPath);

            //  创建PathMeasure对象
            mPathMeasure =  new PathMeasure(mPath, false);
            mLength = mPathMeasure.getLength();
            //  设置每次移动的步长
            mStep = 1;
            mScrollLength = 0;
            mOffsetX = 0;
            mOffsetY = 0;
            mRotationStep = 1;

            mRotation = 0;
            mTargetRotation = 0;
        }

        invalidate();

        //  绘制Path
        canvas.drawPath(mPath, mPaint);

        mMatrix.reset();

        //  目标角度与当前角度没有达到要求时
        if(mTargetRotation - mRotation > mRotationStep)
        {
            mRotation += mRotationStep;
        }
        else if(mRotation - mTargetRotation > mRotationStep)
        {
            mRotation -= mRotationStep;
        }
        else
        {
            //  当两角差相差不多时固定为目标角度
            mRotation = mTargetRotation;
            if(mScrollLength < mLength)
            {
                // Fills the point and tangent at mScrollLength along the path.
                mPathMeasure.getPosTan(mScrollLength, mCurrentPosition, mTan);

                //  求切线的反正切(单位是弧度),并转换为角度
                mTargetRotation = (float)(Math.atan2(mTan[1], mTan[0]) * 180 / Math.PI);

                //  设置旋转角度
                mMatrix.postRotate(mRotation, mX, mY);

                //  修改偏移量
                mOffsetX = mCurrentPosition[0] - mX;
                mOffsetY = mCurrentPosition[1] - mY;

                // Rotate about the centre first, then translate, so the turn happens in the
                // bitmap's own space.
                mMatrix.postTranslate(mOffsetX, mOffsetY);


                //  开始进行绘制
                canvas.drawBitmap(mBitmap, mMatrix,  null);

                //  计算并记录下次的小球位置
                mScrollLength += mStep;

                //  此方法不会调用onDraw方法,但调用本方法后在结尾会重新调用onDraw方法,
                //  这样就实现了动画效果
                invalidate();
            }
            else
            {
                //  设置旋转角度
                mMatrix.postRotate(mTargetRotation, mX, mY);
                mMatrix.postTranslate(mOffsetX, mOffsetY);

                canvas.drawBitmap(mBitmap, mMatrix,  null);
            }

            return;
        }

        // While still turning, draws at the last offset without moving along the path.
        mMatrix.postRotate(mRotation, mX, mY);
        mMatrix.postTranslate(mOffsetX, mOffsetY);

        //  进行重绘
        canvas.drawBitmap(mBitmap, mMatrix,  null);
        invalidate();

    }

    /**
     * Four cubics run from the top notch (w/2, h/5) down the left lobe to the tip (w/2, h) and
     * back up the right. All points are fractions of width and height, so w = 280 puts the first
     * control x at 100. The path is reset first, so it holds one heart however often this runs.
     */
    private Path drawHeart(Path path, float width, float height){
        path.reset();
        path.moveTo(width/2, height/5);
        path.cubicTo(width*5/14, 0, 0, height/15, width/28, height*2/5);
        path.cubicTo(width/14, height*2/3, width*3/7, height*5/6, width/2, height);
        path.cubicTo(width*4/7, height*5/6, width*13/14, height*2/3, width*27/28, height*2/5);
        path.cubicTo(width, height/15, width*9/14, 0, width/2, height/5);
        return path;
    }

}
