/*
 * Draws a tinted sparkle that grows from 5x5 toward its tinted image's full size and fades out
 * once it nears that size. It then restarts small and opaque. The constructor tints the source
 * bitmap by colour theme through Constants.applycolor and records the tinted size as the growth
 * limit. Each draw call first runs update, which rebuilds the scaled bitmap and its offset
 * position, and then paints it at the current alpha. Growth and fading happen only while stop is
 * true, its initial value.
 */
package com.dalritia.birthdayMVMaster.animations.falling_classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalritia.Constants;

public class Sparkle_effect1
{
  private Context context;
  private int count=0;
  public boolean drawenable=true;
  private Bitmap bmp;
  private float drawX;
  private Paint paint;
  private float drawY;
  private Bitmap SpImage;
  private int type1W;
  private int type1H;
  public float x;
  public float y;
  public int spwidth=5;
  public int spheight=5;
  public boolean transp=false;
  public double alpha=255;
  public Bitmap sourceImage;
  private boolean stop;
  {
    paint=new Paint();
    stop=true;
  }

  public Sparkle_effect1(float x,float y,Context context,int color_theme,Bitmap source){
    this.context=context;
    init(x,y);
    sourceImage=source;
    // Only themes 0 to 3 assign SpImage, and its width and height are read right after this call.
    preparebg(color_theme);

    type1W=SpImage.getWidth();
    type1H=SpImage.getHeight();
    drawenable=true;
  }

  private void preparebg(int col_theme){

    if(col_theme==0){
       SpImage=Constants.applycolor(sourceImage,100);

    }
      else if(col_theme==1){
         SpImage=Constants.applycolor(sourceImage,200);

    }else if(col_theme==2){
         SpImage=Constants.applycolor(sourceImage,300);

    }else if(col_theme==3){
       SpImage=Constants.applycolor(sourceImage,400);

    }
  }



  /**
   * Every second call adds 10 px to each side, up to the tinted size. With a 300 px wide image,
   * the width reaches 205 at call 40, which is within 100 of full size and starts the fade.
   */
  private void update(int divider) {
    if (stop) {
      count++;
      ///spwidth increment
      if (count % 2 == 0 && spwidth < type1W)
        spwidth += 10;
      ///spheight increment
      if (count % 2 == 0 && spheight < type1H)
        spheight += 10;
      //transparency starts from here
        if (spwidth >= type1W - 100 || spheight >= type1H - 100) {
            transp=true;
        }

        if (spwidth >= type1W)
          spwidth = type1W;

        if (spheight >= type1H)
          spheight = type1H;

        if (transp) {
          // Alpha drops by 12.75 per call. From 255 it reaches exactly 0 after 20 calls and goes
          // below zero on the 21st, which resets the size to 5x5 and alpha to 255.
          alpha -= 51 * 0.25f;
          if (alpha < 0) {

            drawenable=true;
            transp=false;
            spwidth=5;
            spheight=5;

            alpha = 255;
          }
        }
        // Each side is divided by divider. A divider above 5 turns the 5 px start size into 0,
        // which createScaledBitmap rejects.
        bmp = Bitmap.createScaledBitmap(SpImage, spwidth / divider, spheight / divider, true);

        // The scaled bitmap is centred on a point 15 px right of and 5 px above (x, y).
        drawX = x + 15 - bmp.getWidth() / 2;
        drawY = y - 5 - bmp.getHeight() / 2;
    }
  }

  public void draw( Canvas canvas,  int divider) {
    // A divider of 0 is treated as 1 to avoid division by zero. When stop is false, update does
    // nothing and the last scaled bitmap and position are drawn again.
    update(divider == 0 ? 1 : divider);
    if (drawenable) {
      paint.setAntiAlias(true);
      paint.setDither(true);
      paint.setFilterBitmap(true);
      paint.setAlpha((int) alpha);
      canvas.drawBitmap(bmp, drawX, drawY, paint);
    }
  }

  public boolean isStop() {
    return stop;
  }

  public void setStop(boolean stop) {
    this.stop = stop;
  }

  public void init(float x, float y){
    this.x = x;
    this.y = y;
  }
}
