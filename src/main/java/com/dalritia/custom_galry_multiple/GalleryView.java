/*
 * Builds a two-pane image picker over the device's MediaStore images: a list of albums, a grid of
 * the chosen album's photos, and a horizontal strip of the photos picked so far. A background task
 * started by the constructor groups image rows into albums, picks a starting album and fills the
 * grid. The UI thread then attaches the adapters and click listeners. Tapping an album reloads the
 * grid on a worker thread; tapping a photo either returns its path to the calling activity (type
 * "single") or appends it to the strip. The album list, the current grid paths, the selection
 * adapter and the thumbnail-loading flag are shared state, reached by the inner classes through
 * static accessors.
 */
package com.dalritia.custom_galry_multiple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritia.R;
import com.dalritia.hlistview.widget.HListView;
import com.dalritia.slideshow.activity.ArrangePhotosActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds views found inside the passed containers and drives them; the context given to the
 * constructor must be a GalleryActivity, since it is cast and later called for onPhotoSelection,
 * setResult and finish.
 */
public class GalleryView implements View.OnClickListener {

	public LinearLayout container,bottomLayout;
	public ListView listView;
	public TextView emptyText;
	public GalleryActivity activity;


	public DisplayImageOptions imageOptions;

	public ImageLoader imageLoader;
	public GridView gridView;
	private final HListView mHListView;

	/*Variables*/
	private final String type;
	/**
	 * Upper bound on the strip's size, checked in SubAlbumAdapter.addElements before each add.
	 */
	private int mMaxPhotoSelection;
	/**
	 * Paths of the album shown in the grid, newest first; replaced wholesale on the UI thread by
	 * fillGallery and read by position in GridAdapter and PhotoClickListener.
	 */
	private ArrayList<String> imageUrls;
	/**
	 * Selection strip adapter; null until the album load finishes in onPostExecute, so adding,
	 * removing or opening the arrangement screen depends on that having happened.
	 */
	private SubAlbumAdapter mAdapter;
	private AlbumAdapter albumAdapter;
	private GridAdapter gridAdapter;
	private boolean isAlbumView;
	/**
	 * When false, AlbumAdapter skips requesting thumbnails; set false after an album tap and true
	 * again on any scroll-state change or when a new album row is inflated.
	 */
	private boolean imageLoadEnabled = true;
	/**
	 * One entry per distinct bucket display name, each carrying the newest image of the first
	 * bucket seen with that name as its cover.
	 */
	private ArrayList<Album> mAlbumsList;

	@SuppressLint("StaticFieldLeak")
	public GalleryView(final Context context, LinearLayout container, TextView selectedImgCount, HListView hListView, LinearLayout counterBar, int photoSelection, String type) {
		this.mMaxPhotoSelection = photoSelection;
		this.container = container;
		this.type = type;
		this.activity = (GalleryActivity) context;
		this.imageLoader = ImageLoader.getInstance();

		this.listView = container.findViewById(R.id.listViewImage);
		this.emptyText = container.findViewById(R.id.textview_no_gallery_image);
		this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(android.R.drawable.ic_menu_gallery).showImageForEmptyUri(android.R.drawable.ic_menu_gallery).cacheOnDisk(true).build();
		mHListView = hListView.findViewById(R.id.hListView1);
		mHListView.setHeaderDividersEnabled(true);
		mHListView.setFooterDividersEnabled(true);


		this.gridView = container.findViewById(R.id.gridGallery);
		this.bottomLayout = hListView.findViewById(R.id.linearBottom);
		TextView textView_photo_counter = counterBar.findViewById(R.id.textview_photo_counter);

		// The dialog covers the album query: shown in onPreExecute, dismissed once the albums are
		// in.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		new AsyncTask<Void, Void, Void>()
		{
            @Override
			protected Void doInBackground(Void[] unused)
            {
				// Runs fillAlbums off the UI thread; it also picks and loads the first album,
				// whose grid update is posted to the UI thread separately.
				GalleryView.loadAlbums(GalleryView.this);
				return null;
            }

			@Override
            protected void onPostExecute(Void void1)
            {
                super.onPostExecute(void1);
                progressDialog.dismiss();
                // The album adapter wraps the list built in the background; the selection strip
                // starts empty with a fresh list owned by its adapter.
                albumAdapter = new AlbumAdapter(GalleryView.this.container.getContext(), mAlbumsList);
                mAdapter = new SubAlbumAdapter(context, new ArrayList());
                if(mAlbumsList != null)
                {
                    mHListView.setAdapter(mAdapter);
                    listView.setAdapter(albumAdapter);
                }
                // Listeners are attached only now, so taps on these views before the load finishes
                // do nothing.
                listView.setOnItemClickListener(new AlbumClickListener());
                listView.setOnScrollListener(new AlbumScrollListener());
                gridView.setOnItemClickListener(new PhotoClickListener(context));
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }

        }.execute(new Void[0]);
		TextView textView_selected_img_count = selectedImgCount.findViewById(R.id.selected_img_count);
		// In "single" mode the photo counter, selected count and strip are hidden, since a photo
		// tap then ends the activity instead of building a selection.
		if(type.equals("single"))

		{
			textView_photo_counter.setVisibility(View.GONE);
			textView_selected_img_count.setVisibility(View.GONE);
			mHListView.setVisibility(View.GONE);
		}
		Animation animation = AnimationUtils.loadAnimation(GalleryView.this.container.getContext(),
				R.anim.bounce_animation);

		// The counter opens the arrangement screen only after its bounce animation ends; see
		// openAfterAnimation.
		textView_photo_counter.setOnClickListener(view -> openAfterAnimation(animation, view));
	}

	/**
	 * Static pass-throughs like this one let inner and outside classes reach private members
	 * through an explicit instance.
	 */
	public static void animateAndOpen(GalleryView galleryView, Animation animation, View view)
	{
		galleryView.openAfterAnimation(animation, view);
	}

	private void addElements(String path)
	{
		SubAlbumAdapter.addPhoto(mAdapter,path);
	}

	public static void selectAlbumAt(GalleryView galleryView, int position) {
		galleryView.refreshAlbumListSelection(position);
	}

	public static boolean isAlbumView(GalleryView galleryView) {
		return galleryView.isAlbumView;
	}

	/**
	 * Keeps only paths whose file has a non-zero length; File.length also returns 0 for a missing
	 * file, so absent files are skipped as well.
	 */
	private void checkCorruptImages(Cursor cursor, int index, ArrayList<String> urls)
	{
		if(new File(cursor.getString(index)).length() != 0.0D) {
			urls.add(cursor.getString(index));
		}
	}

	public static GridAdapter getGridAdapter(GalleryView galleryView) {
		return galleryView.gridAdapter;
	}
	public static GridAdapter setGridAdapter(GalleryView galleryView, GridAdapter adapter) {
		galleryView.gridAdapter = adapter;
		return galleryView.gridAdapter;
	}
	public static void removePhoto(GalleryView galleryView,int index)
	{
		galleryView.removeElements(index);
	}

	// Selects the "camera" album, otherwise the album with the most images.
	private void fillAlbumFirst()
	{
		// index stays -1 when the list is empty or every count query fails, in which case nothing
		// is selected or loaded.
		int index = -1;
		int size = 0;
		if(mAlbumsList != null)
		{
			int i = 0;
			while(i < mAlbumsList.size()) {
				try {
					// A camera match stops the scan at once, overriding any larger album found
					// earlier; an exception such as a null album name is logged and the scan goes
					// on to the count check.
					if (mAlbumsList.get(i).getAlbumName().equalsIgnoreCase("camera")) {
						index = i;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			// Each album costs a separate count query; a count of -1 from a failed query never
			// beats size, which starts at 0. Example: counts 4, 9, 9 pick index 1, since a tie
			// does not replace the earlier album.
			int count = getAlbumImageCount(mAlbumsList.get(i).bucketId);
					if(count > size) {
						size = getAlbumImageCount(mAlbumsList.get(i).bucketId);
						index = i;
					}
				i++;
			}
		}
		if(index != -1 && this.listView != null)
		{
			this.mAlbumsList.get(index).setSelected(true);
			this.fillGallery(mAlbumsList.get(index).bucketId);
			// Posted so the scroll runs on the UI thread, because this method runs on the
			// background thread.
			listView.post(new ScrollToFirstRunnable(index));

		}
	}

	private void fillAlbums()
	{
		// Set before querying so AlbumClickListener treats the list as showing albums.
		isAlbumView = true;
		this.mAlbumsList = new ArrayList();
		String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED};
		// Rows come newest first, so the first row of each album supplies its cover image and
		// bucket id.
		@SuppressLint("Recycle") Cursor cursor = container.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		HashSet bucketIds = new HashSet();
		if(cursor != null)
		{
			for(int i = 0; i < cursor.getCount(); i++)
			{
				Album album = new Album();
				cursor.moveToPosition(i);
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
				String albumName = cursor.getString(nameIndex);
				album.setAlbumName(albumName);
				album.setImageUrl(cursor.getString(dataIndex));
				album.bucketId = cursor.getString(bucketIdIndex);
				// Albums are deduplicated by display name, not bucket id: a later bucket sharing a
				// name with an earlier one is not listed.
				if(bucketIds.add(albumName))
				{
					this.mAlbumsList.add(album);
				}
			}

			// Runs before the cursor closes but does not use it; it issues its own queries.
			fillAlbumFirst();
			cursor.close();
		}
	}

	private void fillGallery(String bucketId)
	{
		String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,MediaStore.Images.ImageColumns.DATE_ADDED };
		// Selects one bucket's images, newest first, with the bucket id bound as a query
		// parameter.
		@SuppressLint("Recycle") Cursor cursor = container.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[] { bucketId }, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// Filled off the UI thread; the shown grid reads imageUrls, so the list is swapped in on it.
		ArrayList<String> urls = new ArrayList<>();
		if(cursor != null)
		{
			for(int i = 0; i < cursor.getCount(); i++)
			{
				cursor.moveToPosition(i);
				int pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// Empty or missing files are filtered here, so grid positions line up with
					// urls, not with cursor rows.
					checkCorruptImages(cursor, pathIndex, urls);
			}
			cursor.close();
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				imageUrls = urls;
				emptyText.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				// A new adapter is built for each album, which drops any checked states held by
				// the previous one.
				GalleryView.setGridAdapter(GalleryView.this, new GridAdapter(GalleryView.this.container.getContext(), imageUrls));
				gridView.setAdapter(GalleryView.getGridAdapter(GalleryView.this));
				// An album whose files were all filtered out shows the empty text instead of the
				// grid.
				if(imageUrls == null || imageUrls.size() <= 0)
				{
					emptyText.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public static int getMaxPhotoSelection(GalleryView galleryView) {
		return galleryView.mMaxPhotoSelection;
	}

	/**
	 * Returns the number of rows in the bucket, or -1 when the resolver returns no cursor; the
	 * sort order has no effect on the count.
	 */
	private int getAlbumImageCount(String bucketId)
	{
		String[] projection = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};
		@SuppressLint("Recycle") Cursor cursor = container.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[] { bucketId }, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if(cursor == null)
		{
			return -1;
		}else {
			int count = cursor.getCount();
			cursor.close();
			return count;
		}
	}

	public static void loadAlbums(GalleryView galleryView) {
		galleryView.fillAlbums();
	}

	public static AlbumAdapter getAlbumAdapter(GalleryView galleryView) {
		return galleryView.albumAdapter;
	}
	public static AlbumAdapter setAlbumAdapter(GalleryView galleryView,AlbumAdapter albumAdapter) {
		galleryView.albumAdapter = albumAdapter;
		return galleryView.albumAdapter;
	}

	public static ArrayList getAlbumsList(GalleryView galleryView) {
		return galleryView.mAlbumsList;
	}
	public static void loadGalleryFor(GalleryView galleryView,String bucketId) {
		galleryView.fillGallery(bucketId);
	}

	@SuppressLint("ResourceType")
	private void openAfterAnimation(Animation anim, View view)
	{
		// The listener is set after the animation starts and replaces any listener from an earlier
		// tap, since the same Animation object is reused.
		view.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// More than two means at least three photos; the whole selected list goes to
				// ArrangePhotosActivity as a Serializable extra under "values".
				if(GalleryView.getSubAlbumAdapter(GalleryView.this).selectedPhotos.size() > 2)
				{
					Intent intent = new Intent(activity, ArrangePhotosActivity.class);
					intent.putExtra("values",GalleryView.getSubAlbumAdapter(GalleryView.this).selectedPhotos);
					container.getContext().startActivity(intent);
					activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}else
				{
					Toast.makeText(activity, "select atLeast three images", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	public static boolean isImageLoadEnabled(GalleryView galleryView) {
		return galleryView.imageLoadEnabled;
	}
	public static boolean setImageLoadEnabled(GalleryView galleryView, boolean imageLoadEnabled) {
		galleryView.imageLoadEnabled = imageLoadEnabled;
		return galleryView.imageLoadEnabled;
	}

public static String getSelectionType(GalleryView galleryView) {
	return galleryView.type;
}

	public static ArrayList getImageUrls(GalleryView galleryView) {
		return galleryView.imageUrls;
	}

	public static void addSelectedPhoto(GalleryView galleryView,String value) {
		galleryView.addElements(value);
	}

	public static SubAlbumAdapter getSubAlbumAdapter(GalleryView galleryView) {
		return galleryView.mAdapter;
	}

	public static SubAlbumAdapter setSubAlbumAdapter(GalleryView galleryView, SubAlbumAdapter adapter) {
		galleryView.mAdapter = adapter;
		return galleryView.mAdapter;
	}

	public class AlbumClickListener implements android.widget.AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
		{
			System.out.println("gallery click");
			final ProgressDialog dialog = new ProgressDialog(activity);
			dialog.setMessage("Loading...");
			dialog.show();
			ExecutorService executor = Executors.newSingleThreadExecutor();
			final Handler handler = new Handler(Looper.getMainLooper());
			// Highlight and scroll happen at once on the UI thread; only the grid query moves to
			// the worker.
			GalleryView.selectAlbumAt(GalleryView.this,position);
			executor.execute(() -> {
				// isAlbumView is set true by fillAlbums and onBackPressed and is not cleared in
				// this class, so the load runs whenever the album list is in place.
				if (GalleryView.isAlbumView(GalleryView.this)) {
					GalleryView.loadGalleryFor(GalleryView.this,mAlbumsList.get(position).bucketId);
					// Switching thumbnails off here means album rows rebound afterwards keep their
					// current images until the next scroll-state change.
					GalleryView.setImageLoadEnabled(GalleryView.this,false);
				}
				// The dismiss is posted to the main looper because the dialog must be touched on
				// the UI thread.
				handler.post(dialog::dismiss);
			});
			// The thread ends once this one load has run.
			executor.shutdown();
		}
	}

	public class PhotoClickListener implements android.widget.AdapterView.OnItemClickListener
	{
		private final Context context;
		public PhotoClickListener(Context context)
		{
			this.context = context;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Single mode hands back the path under the "pathhhh" extra with RESULT_OK and closes
			// the picker.
			if(GalleryView.getSelectionType(GalleryView.this).equals("single")) {
				String s = (String)GalleryView.getImageUrls(GalleryView.this).get(position);
				Intent intent = new Intent();
				intent.putExtra("pathhhh", s);
				System.out.println("edddd....   "+s);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
            else {
				// The activity's static counter is incremented on each multi-mode tap, before the
				// cap in addElements is checked.
				GalleryActivity.count++;
				String s = (String)GalleryView.getImageUrls(GalleryView.this).get(position);
				GalleryView.addSelectedPhoto(GalleryView.this,s);
				((GalleryActivity) context).onPhotoSelection(GalleryView.getSubAlbumAdapter(GalleryView.this).getCount());
				// Scrolls the strip toward its end, using its new item count as the target
				// position.
				GalleryView.getHListView(GalleryView.this).smoothScrollToPosition(GalleryView.getSubAlbumAdapter(GalleryView.this).getCount());
				if(GalleryView.getSubAlbumAdapter(GalleryView.this).selectedPhotos.size() > 17039368)
				{
					GalleryActivity.count = android.R.string.no;
					Toast.makeText(context, "Maximum 10 images only", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public class AlbumScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Any scroll-state change, including a return to idle, lets album rows load thumbnails
			// again.
			imageLoadEnabled = true;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}

		public AlbumScrollListener()

		{
		}
	}

	public static HListView getHListView(GalleryView galleryView) {
		return galleryView.mHListView;
	}

	/**
	 * Restores the album adapter on the list; the grid is left as it is.
	 */
	public void onBackPressed() {
		isAlbumView = true;
		listView.setAdapter(albumAdapter);
	}
    public void setVisibility(boolean set)
   {
	   // false hides the container with GONE, so it takes no layout space.
	   container.setVisibility(set ? View.VISIBLE : View.GONE);
   }

	@Override
	public void onClick(View view) {


	}

	/**
	 * One album row: display name, bucket id used to query its images, cover path and a selected
	 * flag read by AlbumAdapter for highlighting.
	 */
	public static class Album
	{

		private String albumName;
		private boolean selected;
		public String bucketId;
		private String imageUrl;

		public static String imageUrlOf(Album album)
		{
			return album.imageUrl;
		}

		public static String albumNameOf(Album album)
		{
			return album.albumName;
		}
		public final String getAlbumName()
		{
			return albumName;
		}

		public final boolean isSelected() {
			return selected;
		}
		public final void setAlbumName(String albumName) {
			this.albumName = albumName;
		}

		public final void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public final void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

	/**
	 * Binds the album list; the list is shared with GalleryView, so selection flags changed in
	 * refreshAlbumListSelection show after notifyDataSetChanged.
	 */
	public class AlbumAdapter extends BaseAdapter
	{

		public Context context;
		public LayoutInflater inflater;
		public ArrayList<Album> albums;

		@Override
		public int getCount()
		{
			return albums.size();
		}

		@Override
		public Album getItem(int pos)
		{
			return albums.get(pos);
		}

		@Override
		public long getItemId(int pos)
		{
			return pos;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int pos, View v, ViewGroup vg)
		{
			if(v == null)
			{
				v = inflater.inflate(R.layout.grid_collage_row_album_item, null);
				// A freshly inflated row has no thumbnail yet, so loading is re-enabled for it;
				// recycled rows load only if the flag is already true.
				imageLoadEnabled = true;
			}
            ImageView imageView = v.findViewById(R.id.imageView1);
			TextView albumName = v.findViewById(R.id.albumName);
			// The selected album gets the corner background and primary text colour, others a
			// transparent background and black text; both branches run on every bind because rows
			// are recycled.
			if(this.albums.get(pos).isSelected())
			{
				v.setBackgroundColor(Color.parseColor("#fa02e9"));
				v.setBackgroundResource(R.drawable.cornerbackground);
				albumName.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
			}
			else
			{
				v.setBackgroundColor(0);

				albumName.setTextColor(activity.getResources().getColor(R.color.black));
			}
			if(GalleryView.isImageLoadEnabled(GalleryView.this))
			{
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				// Paths are turned into file URIs for the image loader, which caches to disk per
				// the options built in the constructor.
				imageLoader.displayImage("file://" + Album.imageUrlOf(albums.get(pos)), imageView, imageOptions, new AlbumImageListener());
			}
			albumName.setText(Album.albumNameOf(albums.get(pos)));
			return v;
		}

public class AlbumImageListener extends SimpleImageLoadingListener
{

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		super.onLoadingComplete(imageUri, view, loadedImage);
	}

}
		public AlbumAdapter(Context context, ArrayList<Album> albums)
		{
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.albums = albums;
		}
	}

	/**
	 * Binds grid cells; count and images read the outer imageUrls, which fillGallery sets to the
	 * same list it passes here as photoPaths.
	 */
	public class GridAdapter extends BaseAdapter
	{
		public Context context;
		public LayoutInflater inflater;
		public SparseBooleanArray checkedStates;
		public ArrayList<String> photoPaths;

		@Override
		public int getCount()
		{
			return imageUrls.size();
		}
		@Override
		public Object getItem(int position)
		{
			// Items are not exposed through the adapter; click handling reads the path from
			// imageUrls by position instead.
			return null;
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int pos, View v, ViewGroup vg)
		{
			if(v == null)
			{
				v = inflater.inflate(R.layout.grid_collage_row_multiphoto_item, null);
			}
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			ImageView imageView = v.findViewById(R.id.imageView1);
			imageLoader.displayImage("file://" + imageUrls.get(pos), imageView, imageOptions, new GridImageListener());
			return v;
		}

/**
 * Mirrors a check box into checkedStates keyed by the position stored in the button's tag, which
 * must be an Integer; gridAdapter must be assigned before the first change.
 */
public class GridCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	public GridAdapter gridAdapter;
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isCheck)
	{
		this.gridAdapter.checkedStates.put(((Integer)cb.getTag()).intValue(), isCheck);
		GridAdapter adapter = GalleryView.getGridAdapter(gridAdapter.outerGalleryView());
		// Collects the checked paths; the result is not used further.
		ArrayList<String> selectedPaths = new ArrayList<>();
		// Walks photoPaths by index and keeps those whose position is checked; unset positions
		// read as false from the sparse array.
		for(int i = 0; i < adapter.photoPaths.size(); i++) {
			if(adapter.checkedStates.get(i))
			{
				selectedPaths.add(adapter.photoPaths.get(i));
			}
		}
		selectedPaths.size();
	}
}

public class GridImageListener extends SimpleImageLoadingListener {
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);

	}
}

		public GridAdapter(Context context, ArrayList<String> photoPaths)
		{
			super();
			this.context = context;
			this.photoPaths = photoPaths;
			inflater = LayoutInflater.from(context);
			checkedStates = new SparseBooleanArray();
		}

		/**
		 * Lets nested listeners reach the outer GalleryView through the adapter they hold.
		 */
		final GalleryView outerGalleryView() {
			return GalleryView.this;
		}
	}

	/**
	 * Backs the horizontal selection strip; selectedPhotos allows duplicates, so tapping one photo
	 * twice adds it twice.
	 */
	public class SubAlbumAdapter extends BaseAdapter
	{
		public Context context;
		public LayoutInflater inflater;
		public ArrayList<String> selectedPhotos;

		private void addElements(String path)
		{
			// Cap check: with a maximum of 5 and 5 already selected, the sixth path is refused
			// with a toast and the list is unchanged.
			if(selectedPhotos.size() < GalleryView.getMaxPhotoSelection(GalleryView.this))
			{
				selectedPhotos.add(path);
				notifyDataSetChanged();
			} else
			{
				Toast.makeText(context, "Maximum " + GalleryView.getMaxPhotoSelection(GalleryView.this) + " photos can be selected.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public int getCount()
		{
			return selectedPhotos.size();
		}

		@Override
		public String getItem(int pos)
		{
			return selectedPhotos.get(pos);
		}

		@Override
		public long getItemId(int pos)
		{
			return pos;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int pos, View v, ViewGroup vg)
		{
			if(v == null)
			{
				v = inflater.inflate(R.layout.grid_collage_test_item_1, null);
			}

				ImageView imageView = v.findViewById(R.id.image);

            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage("file://" + selectedPhotos.get(pos), imageView, imageOptions, new SubAlbumImageListener());
			// The listener captures this bind's position; each notifyDataSetChanged rebinds rows,
			// so positions match the list after a removal.
			v.setOnClickListener(new RemovePhotoClickListener(pos));
			return v;
		}

		public class SubAlbumImageListener extends SimpleImageLoadingListener
		{

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				super.onLoadingComplete(imageUri, view, loadedImage);
			}

		}

		private void remove(int index)
		{
			try {
				// An index outside the list throws, which is caught and logged, leaving the list
				// unchanged.
				selectedPhotos.remove(index);
				notifyDataSetChanged();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public SubAlbumAdapter(Context context, ArrayList<String> selectedPhotos)
		{
			super();
			this.context = context;
			this.selectedPhotos = selectedPhotos;
			inflater = LayoutInflater.from(context);
		}
		public static void addPhoto(SubAlbumAdapter adapter,final String path)
		{
			adapter.addElements(path);
		}
		public static void removeAt(SubAlbumAdapter adapter,final int index)
		{
			adapter.remove(index);
		}
		public class RemovePhotoClickListener implements View.OnClickListener
		{

		private final int position;

			public RemovePhotoClickListener(int position)
			{
				this.position = position;
			}

			@Override
			public void onClick(View v)
			{
				GalleryView.removePhoto(GalleryView.this,position);
			}
		}
	}
	/**
	 * Both runnables only scroll the album list; they are posted so the scroll happens on the UI
	 * thread after pending layout.
	 */
	public class ScrollToAlbumRunnable implements Runnable
	{
		private final int position;
		public ScrollToAlbumRunnable(int position)
		{
			this.position = position;
		}

		@Override
		public void run() {
			listView.smoothScrollToPosition(this.position);
		}
	}

	public class ScrollToFirstRunnable implements Runnable
	{
		private final int position;
		public ScrollToFirstRunnable(int position)
		{
			this.position = position;
		}

		@Override
		public void run() {
			listView.smoothScrollToPosition(this.position);
		}
	}

	/**
	 * Precondition: selectedIndex must be inside the list; all flags are cleared first so only one
	 * album is highlighted.
	 */
	private final void refreshAlbumListSelection(int selectedIndex) {
		if (mAlbumsList != null && mAlbumsList.size() > 0) {
			for (int i = 0; i < mAlbumsList.size(); i++) {
				mAlbumsList.get(i).setSelected(false);
			}
			mAlbumsList.get(selectedIndex).setSelected(true);
			if (albumAdapter != null) {
				albumAdapter.notifyDataSetChanged();
				// The scroll is posted so it runs after the notify triggers relayout.
				listView.post(new ScrollToAlbumRunnable(selectedIndex));
			}
		}
	}

	/**
	 * Removes from the strip, then reports the new size to the activity so its counters follow the
	 * strip.
	 */
	private void removeElements(int index)
	{
		SubAlbumAdapter.removeAt(mAdapter,index);
		mAdapter.notifyDataSetChanged();
		activity.onPhotoSelection(mAdapter.getCount());
	}
}
