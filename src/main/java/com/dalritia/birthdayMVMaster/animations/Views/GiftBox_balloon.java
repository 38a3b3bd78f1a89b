/*
 * Draws a looping gift-box animation: four bobbing boxes, a bitmap that slides in from the left,
 * particle bursts and words that appear as each box opens, and falling bokeh at the end. getimg
 * renders one frame into a new bitmap and advances the shared state (offsets, lid and body stages,
 * particles) by one step, so each call is one animation tick. onDraw calls it once per draw and
 * keeps invalidating, both for preview and while recording. setsavetrue arms a recording; the
 * first recorded draw calls init so the 400 captured frames start from the opening state, then
 * ScreenRecorder2 finishes the file and the context is notified.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;

import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.birthdayMVMaster.animations.falling_classes.BokeshFalling2;
import com.dalritia.birthdayMVMaster.animations.falling_classes.ExplosionParticle;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class GiftBox_balloon extends View {

    private boolean pause;

    public TextPaint textPaint  = new TextPaint();
    private boolean first;
    public boolean recording;
    private String music_path;
    private ScreenRecorder2 screen_recorder;
    /**
     * Passed to the ScreenRecorder2 constructor in setsavetrue.
     */
    private int FIXED_VAL = 2000;

    public ArrayList<Bitmap> lidBitmaps = new ArrayList<>();
    public ArrayList<Bitmap> bodyBitmaps = new ArrayList<>();
    public ArrayList<BokeshFalling2> bokehList = new ArrayList<>();

    private ArrayList<ExplosionParticle> ex1 = new ArrayList<>();
    private ArrayList<ExplosionParticle> ex2 = new ArrayList<>();
    private ArrayList<ExplosionParticle> ex3 = new ArrayList<>();
    private ArrayList<ExplosionParticle> ex4 = new ArrayList<>();
    private ArrayList<ExplosionParticle> ex5 = new ArrayList<>();
    private ArrayList<ExplosionParticle> ex6 = new ArrayList<>();
    private ArrayList<ExplosionParticle> ex7 = new ArrayList<>();
    private ArrayList<ExplosionParticle> ex8 = new ArrayList<>();

    public ArrayList[] leftExplosions;
    public ArrayList[] rightExplosions;

    /**
     * Per-box stage counters: 0 draws lid image 0 bobbing with the box, 1 and 2 draw lid images 1
     * and 2 at screenSize/9, and from 3 on no lid is drawn though its bursts keep running.
     */
    public int[] lidStates = new int[]{0, 0, 0, 0};
    /**
     * Per-box body stage; 0 to 2 pick the body image, and 2 or more shows that box's word and
     * bursts.
     */
    public int[] bodyStates = new int[]{0, 0, 0, 0};

    public Random random = new Random();
    public Bitmap background;
    public Bitmap movingBitmap;

    public int screenSize;
    public int unit;
    public float offsetX;
    public int[] speeds = new int[]{2, 2, 2, 2};
    public boolean animating = true;
    public Bitmap overlayBitmap;
    private File file;
    /**
     * Frames captured so far in the current recording, counted from 0 up to 400.
     */
    private int recordedFrames;

    /**
     * Per-box top edge, changed every animated frame by the matching entry in speeds.
     */
    public int[] offsetsY;

    public ArrayList<Bitmap> particleBitmaps;

    /**
     * Once a box is reached while its lid is at stage 0 it is marked stopped, and from then on it
     * no longer turns back and keeps moving down 2 pixels a frame.
     */
    public boolean[] stopped;

    public Context context;

    /**
     * Needs at least three lid and three body bitmaps and at least five particle bitmaps, because
     * stages index 0 to 2 and random.nextInt(5) picks indices 0 to 4.
     */
    public GiftBox_balloon(Context context, Bitmap background, ArrayList<Bitmap> lidBitmaps,
                       ArrayList<Bitmap> bodyBitmaps, int screenSize,  Bitmap  movingBitmap, ArrayList<Bitmap> particlebitmaps) {
        super(context);
        System.out.println("jvhkjv    22222  "+lidBitmaps.size()+"      "+bodyBitmaps.size()+"     "+movingBitmap+"    "+particlebitmaps.size());
        this.context=context;
        this.background = background;
        this.lidBitmaps = lidBitmaps;
        this.bodyBitmaps = bodyBitmaps;
        this.movingBitmap=movingBitmap;
        this.particleBitmaps=particlebitmaps;

        this.screenSize = screenSize;
        // Margin and gap between boxes; for screenSize 1000 it is 40.
        this.unit = screenSize / 25;
        // Starts the moving bitmap one and a half of its widths left of the view, so it begins
        // fully off-screen and enters from the left.
        offsetX = -movingBitmap.getWidth()*1.5f;
        // Different start heights make the boxes bob out of step; for screenSize 1000 they are 58,
        // 83, 40 and 50.
        offsetsY = new int[]{
                screenSize / 17,
                screenSize / 12,
                screenSize / 25,
                screenSize / 20
        };
        stopped = new boolean[]{false, false, false, false};
        new Random();


        File Video_dir = Constants.birthday_creation;
        String videoName = Constants.getVideoName();
        // The output file is chosen once here, so every recording made by this view writes to it.
        this.file = new File(Video_dir, videoName);
        textPaint.setTextSize((screenSize / 13));
        textPaint.setStyle(Paint.Style.FILL);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "forte.ttf");
        textPaint.setTypeface(typeFace);
        textPaint.setAntiAlias(true);



        int width = 0;
        // Fifteen particles per burst. Each x is box left edge plus half a lid width: with unit 40
        // and lid width 200, ex1 gets 40 + 100 = 140 and ex2 gets 80 + 300 = 380, the centre of
        // box 0 and box 1.
        for (int i = 0; i < 15; i++) {
            System.out.println("kjkjjk  22222    "+lidBitmaps.size()+"      "+lidBitmaps.get(0)+"     "+bodyBitmaps.size()+"     "+movingBitmap+"    "+particlebitmaps.size());

            ex1.add(new ExplosionParticle(screenSize, unit  + lidBitmaps.get(0).getWidth() / 2, screenSize / 9, particlebitmaps.get(random.nextInt(5))));
            ex2.add(new ExplosionParticle(screenSize, unit * 2 + lidBitmaps.get(0).getWidth() * 3 / 2, screenSize / 9, particlebitmaps.get(random.nextInt(5))));
            ex3.add(new ExplosionParticle(screenSize, unit * 3 + lidBitmaps.get(0).getWidth() * 5 / 2, screenSize / 9, particlebitmaps.get(random.nextInt(5))));
            ex4.add(new ExplosionParticle(screenSize, unit * 4 + lidBitmaps.get(0).getWidth() * 7 / 2, screenSize / 9, particlebitmaps.get(random.nextInt(5))));

            ex5.add(new ExplosionParticle(screenSize, unit + lidBitmaps.get(0).getWidth() / 2, screenSize/ 2.7f + lidBitmaps.get(0).getHeight(), particlebitmaps.get(random.nextInt(5))));
            ex6.add(new ExplosionParticle(screenSize, unit * 2 + lidBitmaps.get(0).getWidth() * 3 / 2, screenSize/ 2.7f + lidBitmaps.get(0).getHeight(), particlebitmaps.get(random.nextInt(5))));
            ex7.add(new ExplosionParticle(screenSize, unit * 3 + lidBitmaps.get(0).getWidth() * 5 / 2, screenSize/ 2.7f + lidBitmaps.get(0).getHeight(), particlebitmaps.get(random.nextInt(5))));
            ex8.add(new ExplosionParticle(screenSize, unit * 4 + lidBitmaps.get(0).getWidth() * 7 / 2, screenSize/ 2.7f + lidBitmaps.get(0).getHeight(), particlebitmaps.get(random.nextInt(5))));
        }

        // Each bokeh gets its own Paint whose ColorMatrix filter comes from ThemeMath.hueFilter
        // with an argument that grows by 100 per item, so the 150 items are tinted differently.
        for(int i=0; i<150; i++) {
            ColorMatrix cm = new ColorMatrix();
            ColorMatrixColorFilter colorFilter = ThemeMath.hueFilter(cm, width);
            Paint paint = new Paint();
            paint.setColorFilter(colorFilter);
            bokehList.add(new BokeshFalling2(particlebitmaps.get(random.nextInt(5)), screenSize, paint));
            width += 100;
        }

        // Index i in both arrays is box i, which getimg relies on when it pairs lidStates[i] and
        // bodyStates[i] with these bursts.
        leftExplosions = new ArrayList[]{ex1, ex2, ex3, ex4};
        rightExplosions = new ArrayList[]{ex5, ex6, ex7, ex8};
    }


    /**
     * Restores the opening state by refilling the same burst lists and bokeh list and resetting
     * stages, offsets and the moving bitmap's position; speeds and animating are left as they are.
     */
    private void init() {


        stopped = new boolean[]{false, false, false, false};
        bodyStates = new int[]{0, 0, 0, 0};
        lidStates = new int[]{0, 0, 0, 0};
        ex1.clear();
        ex2.clear();
        ex3.clear();
        ex4.clear();

        ex5.clear();
        ex6.clear();
        ex7.clear();
        ex8.clear();


        leftExplosions = null;
        rightExplosions = null;
        bokehList.clear();
        this.unit = screenSize / 25;
        offsetX = -movingBitmap.getWidth()*1.5f;
        offsetsY = new int[]{
                screenSize / 17,
                screenSize / 12,
                screenSize / 25,
                screenSize / 20
        };



        for (int i = 0; i < 15; i++) {
            System.out.println("kjkjjk  22222    "+lidBitmaps.size()+"      "+lidBitmaps.get(0)+"     "+bodyBitmaps.size()+"     "+movingBitmap+"    "+particleBitmaps.size());

            ex1.add(new ExplosionParticle(screenSize, unit  + lidBitmaps.get(0).getWidth() / 2, screenSize / 9, particleBitmaps.get(random.nextInt(5))));
            ex2.add(new ExplosionParticle(screenSize, unit * 2 + lidBitmaps.get(0).getWidth() * 3 / 2, screenSize / 9, particleBitmaps.get(random.nextInt(5))));
            ex3.add(new ExplosionParticle(screenSize, unit * 3 + lidBitmaps.get(0).getWidth() * 5 / 2, screenSize / 9, particleBitmaps.get(random.nextInt(5))));
            ex4.add(new ExplosionParticle(screenSize, unit * 4 + lidBitmaps.get(0).getWidth() * 7 / 2, screenSize / 9, particleBitmaps.get(random.nextInt(5))));

            ex5.add(new ExplosionParticle(screenSize, unit + lidBitmaps.get(0).getWidth() / 2, screenSize/ 2.7f + lidBitmaps.get(0).getHeight(), particleBitmaps.get(random.nextInt(5))));
            ex6.add(new ExplosionParticle(screenSize, unit * 2 + lidBitmaps.get(0).getWidth() * 3 / 2, screenSize/ 2.7f + lidBitmaps.get(0).getHeight(), particleBitmaps.get(random.nextInt(5))));
            ex7.add(new ExplosionParticle(screenSize, unit * 3 + lidBitmaps.get(0).getWidth() * 5 / 2, screenSize/ 2.7f + lidBitmaps.get(0).getHeight(), particleBitmaps.get(random.nextInt(5))));
            ex8.add(new ExplosionParticle(screenSize, unit * 4 + lidBitmaps.get(0).getWidth() * 7 / 2, screenSize/ 2.7f + lidBitmaps.get(0).getHeight(), particleBitmaps.get(random.nextInt(5))));

        }



        int width = 0;
        for(int i=0; i<150; i++) {
            ColorMatrix cm = new ColorMatrix();
            ColorMatrixColorFilter colorFilter = ThemeMath.hueFilter(cm, width);
            Paint paint = new Paint();
            paint.setColorFilter(colorFilter);
            bokehList.add(new BokeshFalling2(particleBitmaps.get(random.nextInt(5)), screenSize, paint));
            width += 100;
        }

        leftExplosions = new ArrayList[]{ex1, ex2, ex3, ex4};
        rightExplosions = new ArrayList[]{ex5, ex6, ex7, ex8};
    }


    public Bitmap getimg() {
        // A fresh screenSize square bitmap is allocated on every call, so the returned frame is
        // never redrawn by later calls.
        Bitmap secondlaststate = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(secondlaststate);

        canvas.drawBitmap(background, 0, 0, null);
        if(overlayBitmap !=null){
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }


        // The moving bitmap rides at a fixed height of screenSize/9 while only its x changes.
        canvas.drawBitmap(movingBitmap, offsetX, screenSize / 9, null);


        // Each word appears once its box's body reaches stage 2, so the phrase builds up box by
        // box.
        if (bodyStates[0] >= 2) {
            drawRotatedText(canvas, "HAPPY", -15, screenSize / 50, screenSize / 1.2f, "#FA58F4");

        }


        if (bodyStates[1] >= 2) {
            drawRotatedText(canvas, "BIRTHDAY", -15,screenSize/6f,screenSize/1.08f,"#79f418");

        }

        if (bodyStates[2] >= 2) {
            drawRotatedText(canvas, "TO", 15, screenSize/1.6f,screenSize/1.35f,"#f41818");
        }
        if (bodyStates[3] >= 2) {
            drawRotatedText(canvas, "YOU!", 12,screenSize/1.35f,screenSize/1.17f,"#2E9AFE");

            // Bokeh falls only after the last box has opened, and each item is drawn before it is
            // moved.
            for (int i = 0; i < bokehList.size(); i++) {
                bokehList.get(i).drawLeaf(canvas);
                bokehList.get(i).handleFalling(0);

                if(recording == true) {
                    float y = bokehList.get(0).getY();
                }
            }
        }





        // Box i sits at x = unit*(i+1) + lidWidth*i; with unit 40 and lid width 200 that gives 40,
        // 280, 520 and 760.
        for (int i = 0; i < offsetsY.length; i++) {
            if (lidStates[i] == 0) {
                canvas.drawBitmap(lidBitmaps.get(0), unit * (i + 1) + lidBitmaps.get(0).getWidth() * i, offsetsY[i], null);
            } else if (lidStates[i] == 1) {
                canvas.drawBitmap(lidBitmaps.get(1), unit * (i + 1) + lidBitmaps.get(0).getWidth() * i, screenSize / 9, null);
            } else if (lidStates[i] == 2) {
                canvas.drawBitmap(lidBitmaps.get(2), unit * (i + 1) + lidBitmaps.get(0).getWidth() * i, screenSize / 9, null);
            }
            if (lidStates[i] >= 2) {

                // Walks backwards so that removing a faded particle does not shift the ones not
                // yet visited; once all have faded the list stays empty until init refills it.
                for (int j = leftExplosions[i].size() - 1; j >= 0; j--) {

                    ((ExplosionParticle) leftExplosions[i].get(j)).draw(canvas, new Paint());
                    ((ExplosionParticle) leftExplosions[i].get(j)).update();
                    if(((ExplosionParticle)leftExplosions[i].get(j)).alpha<=0){
                        leftExplosions[i].remove(j);
                    }
                }

            }
            if (bodyStates[i] == 0) {
                canvas.drawBitmap(bodyBitmaps.get(0), unit * (i + 1) + lidBitmaps.get(0).getWidth() * i, offsetsY[i] + lidBitmaps.get(0).getHeight(), null);
            } else if (bodyStates[i] == 1) {
                canvas.drawBitmap(bodyBitmaps.get(1), unit * (i + 1) + lidBitmaps.get(0).getWidth() * i, offsetsY[i] + lidBitmaps.get(0).getHeight(), null);
            } else if (bodyStates[i] == 2) {
                canvas.drawBitmap(bodyBitmaps.get(2), unit * (i + 1) + lidBitmaps.get(0).getWidth() * i, offsetsY[i] + lidBitmaps.get(0).getHeight(), null);

            }
            if (bodyStates[i] >= 2) {
                for (int j = rightExplosions[i].size() - 1; j >= 0; j--) {
                    ((ExplosionParticle) rightExplosions[i].get(j)).draw(canvas, new Paint());
                    ((ExplosionParticle) rightExplosions[i].get(j)).update();
                    if(((ExplosionParticle)rightExplosions[i].get(j)).alpha<=0){
                        rightExplosions[i].remove(j);
                    }
                }
            }
        }

        // Bobbing: while not stopped, a box turns back when its top goes below screenSize/30 or
        // past screenSize/9, about 33 and 111 for screenSize 1000.
        if (animating) {
            for (int i = 0; i < offsetsY.length; i++) {
                offsetsY[i] += speeds[i];
                if (!stopped[i]) {
                    if (offsetsY[i] > screenSize / 9f || offsetsY[i] < screenSize / 30f) {
                        speeds[i] *= -1;
                        System.out.println("done......");
                    }
                } else {
                    speeds[i] = 2;

                }
            }
        }

        if (animating) {
            // offsetX grows by 3 a frame; with a 200 pixel wide moving bitmap it starts at -300
            // and first passes box 0 at x 40 after 47 frames, when -300 + 141 = -159 > -160.
            offsetX += 3;
        }







        // Advance a box's lid and body states once the moving bitmap has reached it
        for (int i = 0; i < offsetsY.length; i++) {
            // This check is not gated by animating, so stages keep advancing even while motion is
            // paused.
            if ((offsetX + movingBitmap.getWidth() > unit * (i + 1) + (lidBitmaps.get(0).getWidth()) * i)) {
                System.out.println("hhhhh" + offsetX + "   " + lidStates[i] + "   " + (offsetX % 10.0f));
              // On API levels from M up to but not including O_MR1, stages advance only on exact
              // remainders. Java's float % keeps the dividend's sign, so a half-pixel offsetX
              // gives -0.5 while negative and 0.5 once positive.
              if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1){

                  System.out.println("ggggg......" + lidStates[i]);

                  if (lidStates[i] == 0) {
                      stopped[i] = true;
                  }


                  System.out.println("ggggg");

                  System.out.println("arrrrrr11111111111...." + (offsetX % 10.0f));
                  if (offsetX % 10.0f == -0.5f || offsetX % 10.0f == 0.5f) {
                      lidStates[i]++;
                  }
                  // Bodies open only after a stopped box has drifted down past screenSize/2.7,
                  // about 370 for screenSize 1000.
                  if (offsetsY[i] > screenSize / 2.7f) {
                      System.out.println("arrrrrr....." +
                              "........" +
                              (offsetX % 10.0f));
                      if (offsetX % 10.0f == 0.5f) {
                          bodyStates[i]++;
                      }
                  }

              }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
                  // From O_MR1 on, the lid stage advances on every frame once the box is reached.
                  System.out.println("ggggg......" + lidStates[i]);

                  if (lidStates[i] == 0) {
                      stopped[i] = true;
                  }


                  System.out.println("ggggg");

                  System.out.println("arrrrrr11111111111...." + (offsetX % 10.0f));
                    lidStates[i]++;

                  if (offsetsY[i] > screenSize / 2.7f) {
                      System.out.println("arrrrrr....." +
                              "........" +
                               (offsetX % 10.0f));
                      // True for any non-negative offsetX, and also for negative exact multiples
                      // of ten, whose remainder is -0.0.
                      if (offsetX % 10.0f >= 0) {
                          bodyStates[i]++;
                      }
                  }

              }
              else{


                  // On API levels below M, both stages advance only on frames where offsetX is an
                  // exact multiple of ten.
                  System.out.println("t1111111...." + (lidStates[i]));
                    if (lidStates[i] == 0) {
                        stopped[i] = true;
                    }


                    System.out.println("arrowww wii...." + (offsetX % 10.0f));
                    if (offsetX % 10.0f == 0.0f) {
                        lidStates[i]++;
                    }
                    if (offsetsY[i] > screenSize / 2.7f) {
                        System.out.println("arrowww wiidddd...." + (offsetX % 10.0f));
                        if (offsetX % 10.0f == 0) {
                            bodyStates[i]++;
                        }
                    }
                }

            }

        }



        return secondlaststate;
    }

    /**
     * Rotates the canvas about the text's own anchor point, and save and restore keep that
     * rotation from affecting the rest of the frame; textPaint's color is left set to the last
     * word drawn.
     */
    public final void drawRotatedText(Canvas canvas, String text, int angle, float x, float y, String color_code) {
        canvas.save();
        canvas.rotate(angle, x, y);
        textPaint.setColor(Color.parseColor(color_code));
        canvas.drawText(text, x, y, textPaint);
        canvas.restore();
    }


    /**
     * Each draw takes exactly one getimg frame, so the animation advances one step per draw
     * whether or not a recording is running.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            if(recordedFrames <400) {
                if(!first) {
                    // setsavetrue clears first, so this reset runs once at the start of each
                    // recording.
                    init();
                    first = true;
                }



                System.out.println("bcdbsvd    2222222");
                Bitmap bitmap = getimg();
                canvas.drawBitmap(bitmap, 0, 0, null);
                // Percent of the 400-frame recording done, for example 200 frames gives
                // (200/400)*100 = 50.
                int progress = (int) (((float) recordedFrames / 400) * 100);
                ((Interfaceclass) context).onframecapture(progress);
                // The same bitmap shown on screen is handed to the recorder, so the recording
                // matches the preview frame for frame.
                screen_recorder.recordBitmap(bitmap);
                invalidate();
                recordedFrames++;
            }
            else if(recordedFrames ==400){
                // Once finishRecording returns true the count resets, recording ends and the file
                // goes to the context; until then the next draw tries again.
                canvas.drawBitmap(getimg(), 0, 0, null);

                if (screen_recorder.finishRecording()) {
                    recordedFrames = 0;
                    recording = false;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    invalidate();
                }
            }
        } else {
            System.out.println("bcdbsvd    11111111");
            canvas.drawBitmap(getimg(), 0, 0, null);
            invalidate();
        }
    }


    /**
     * Passes the flag on to every bokeh item's setStop.
     */
    public void set(boolean b) {
        for (BokeshFalling2 p : bokehList) {
            p.setStop(b);
        }
    }


    /**
     * Freezes or resumes the bobbing and the moving bitmap's slide; the burst particles and bokeh
     * keep their own updates.
     */
    public void set_hap(boolean b) {
        animating=b;

    }
    /**
     * Arms a recording: clearing first makes the next recording draw call init, and a new
     * ScreenRecorder2 is made for the same file each time. music_path keeps its previous value
     * when the application has no music data.
     */
    public void setsavetrue(Bitmap overlayBitmap, boolean b) {
        this.recording=b;
        this.overlayBitmap =overlayBitmap;
        first = false;

        pause = false;
        if (MyApplication.getInstance().getMusicData() != null) {
             music_path =MyApplication.getInstance().getMusicData().track_data;
        }
        screen_recorder = new ScreenRecorder2(this.context, this.file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0f, FIXED_VAL);
        screen_recorder.mixMusic(music_path, 27);
        invalidate();
    }



}
