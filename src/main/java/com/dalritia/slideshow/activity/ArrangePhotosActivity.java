/*
 * Turns the picked paths into a list of Image objects and shows them in a DynamicGridView whose
 * adapter moves items within that same list, so the list order is always the grid order. A tap
 * decodes the photo on a background thread into the static thumbnail and then opens
 * ImageEditActivity for a result, and that result replaces the path of the photo that was tapped.
 * Done plays a bounce animation, then replaces the application's selected images with one
 * ImageData per photo in list order and opens the slideshow preview.
 */
package com.dalritia.slideshow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.slideshow.copied.Image;
import com.dalritia.slideshow.video_maker.data.ImageData;
import com.dalritia.slideshow.video_maker.dynamicgrid.DynamicGridView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the photos picked in the gallery in slideshow order. A long press and a lift over another
 * cell moves a photo, a tap opens it in ImageEditActivity, and Done hands the photos on to the
 * slideshow in grid order.
 */
public class ArrangePhotosActivity extends AppCompatActivity {

    /**
     * The only request code accepted by onActivityResult.
     */
    private static final int EDIT_REQUEST = 1;

    /** The photo handed to ImageEditActivity, decoded as a software ARGB_8888 bitmap. */
    public static Bitmap thumbnail;

    public DynamicGridView gridView;
    public GridDynamicAdapter adapter;
    public final ArrayList<Image> images = new ArrayList<>();
    /**
     * Index in images of the photo sent to the editor; while it is -1, editor results are ignored.
     */
    private int editPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_photos);
        // A copy, so that the order set here does not change the gallery's selection.
        ArrayList<String> paths = (ArrayList<String>) getIntent().getSerializableExtra("values");
        // A missing extra leaves the grid empty.
        if (paths != null) {
            for (String path : paths) {
                images.add(new Image(path));
            }
        }
        gridView = findViewById(R.id.dynamic_grid);
        adapter = new GridDynamicAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnDropListener(new PreviewListenerAdapter(this, 0));
        findViewById(R.id.back_hom).setOnClickListener(new DialogClickListener(this, 3));
        TextView done = findViewById(R.id.done);
        done.setOnClickListener(new DialogTargetClickListener(this, done, 2));
    }

    public static void onDialogClick(ArrangePhotosActivity activity, View view) {
        activity.finish();
    }

    public static void onTextClick(ArrangePhotosActivity activity, TextView done, View view) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bounce_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hand-on waits for the bounce to end, so the animation is seen before the
                // next screen opens.
                activity.handOn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        done.startAnimation(animation);
    }

    /** Hands the photos on to the slideshow in grid order. */
    private void handOn() {
        MyApplication application = MyApplication.getInstance();
        // Clearing first means the slideshow gets only these photos, in this list's current order.
        application.removeAllSelectedImages();
        for (Image image : images) {
            ImageData imageData = new ImageData();
            imageData.setImagePath(image.path);
            application.addSelectedImage(imageData);
        }
        startActivity(new Intent(this, BirthdaySlideShowPreview.class));
    }

    public static void refreshGrid(ArrangePhotosActivity activity) {
        // Leaving edit mode and redrawing binds each cell to its photo's new position.
        activity.gridView.stopEditMode();
        activity.adapter.notifyDataSetChanged();
    }

    private void openEditor(Image image) {
        // indexOf returns -1 when the image is not in the list, and onActivityResult then ignores
        // the result.
        editPosition = images.indexOf(image);
        new ThumbnailDecoder(this, image.path).start();
    }

    /** Called on the UI thread once the thumbnail of the tapped photo is decoded. */
    void onThumbnailReady() {
        startActivityForResult(new Intent(this, ImageEditActivity.class), EDIT_REQUEST);
    }

    /**
     * Decodes the tapped photo into ArrangePhotosActivity.thumbnail, at most screen-wide, off the UI
     * thread; then the arrange screen opens the editor.
     */
    static class ThumbnailDecoder extends Thread {
        public final ArrangePhotosActivity activity;
        public final String path;

        public ThumbnailDecoder(ArrangePhotosActivity activity, String path) {
            this.activity = activity;
            this.path = path;
        }

        public static void runTask(ThumbnailDecoder task) {
            task.activity.onThumbnailReady();
        }

        @Override
        public void run() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int sample = 1;
            // Halves until the longer side fits the screen width. For example, a 4000x3000 photo
            // on a 1080 px wide screen gives 4000, 2000, then 1000, so sample is 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > screenWidth) {
                sample *= 2;
            }
            // Fresh options, so the second decode reads pixels instead of bounds only.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Written on this thread and read by the editor after the post below; it is null if
            // the file cannot be decoded.
            ArrangePhotosActivity.thumbnail = BitmapFactory.decodeFile(path, options);
            activity.runOnUiThread(new CaseRunnable(this, 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests, a cancelled edit, missing data, or a result when no
        // photo was tapped.
        if (requestCode != EDIT_REQUEST || resultCode != RESULT_OK || data == null || editPosition < 0) {
            return;
        }
        String path = data.getStringExtra("path");
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // The slideshow empties the editor's temp folder before it reads the photos, so the
        // edited photo moves out of it, under a name of its own.
        File edited = new File(getFilesDir() + "/BirthdayVideoMaker", "edited");
        edited.mkdirs();
        File moved = new File(edited, System.currentTimeMillis() + ".png");
        // If the rename fails, the returned path is kept as it is.
        if (file.renameTo(moved)) {
            path = moved.getAbsolutePath();
        }
        // Updates the photo at the position remembered when it was tapped.
        images.get(editPosition).path = path;
        adapter.notifyDataSetChanged();
    }

    public class GridDynamicAdapter extends BaseAdapter implements DynamicGridView.DynamicGridAdapterInterface {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Image getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a photo's id changes when it moves.
            return position;
        }

        @Override
        public void reorderItems(int originalPosition, int newPosition) {
            // Removes, then inserts: moving 0 to 2 in A,B,C,D gives B,C,A,D.
            images.add(newPosition, images.remove(originalPosition));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_arrange_photo, parent, false);
                // The holder is kept as the view's tag and rebound when the view is recycled.
                convertView.setTag(new MyViewHolder(convertView));
            }
            ((MyViewHolder) convertView.getTag()).bind(position, images.get(position));
            return convertView;
        }

        public class MyViewHolder {
            public final ImageView image;
            /**
             * Set again on each bind, so a long press starts edit mode at the cell's current
             * position.
             */
            public int position;

            MyViewHolder(View view) {
                image = view.findViewById(R.id.image);
            }

            void bind(int position, Image item) {
                this.position = position;
                // Listeners are replaced on each bind, so a recycled cell acts on its current
                // photo. The long-click listener returns true, so no tap follows a long press.
                image.setOnClickListener(new HolderImageClickListener(this, item, 0));
                image.setOnLongClickListener(v -> {
                    new HolderImageClickListener(this, item, 1).onClick(v);
                    return true;
                });
                // Posted, so that the cell is measured before the photo loads into it.
                image.post(new PairedRunnable(this, item, 0));
            }

            public static void onItemClick(MyViewHolder holder, Image image, View view) {
                ((ArrangePhotosActivity) view.getContext()).openEditor(image);
            }

            public static void onItemLongClick(MyViewHolder holder, Image image, View view) {
                ((ArrangePhotosActivity) view.getContext()).gridView.startEditMode(holder.position);
            }

            public static void loadImage(MyViewHolder holder, Image image) {
                // centerCrop fills the whole cell and crops the photo's overflow.
                Glide.with(holder.image).load(image.path).centerCrop().into(holder.image);
            }
        }
    }
}
