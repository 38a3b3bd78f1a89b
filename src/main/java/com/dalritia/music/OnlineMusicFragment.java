/*
 * Lists bundled ringtones followed by online tracks, plays a looping preview of the tapped row and
 * hands the chosen file to the hosting MusicActivity. Rows below position 5 copy an asset into
 * files/music/temp.mp3 and play it. Later rows map to files/music/Music-(position+1).mp3: a cached
 * copy plays at once, otherwise the Download task fetches musicUrls[position-5] when online. Only
 * one MediaPlayer is kept in mediaPlayer, released before each new preview and when the page is
 * hidden. selectedFile holds the last chosen file and selectedIndex carries the clicked position
 * into Download, which reads it while running.
 */
package com.dalritia.music;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.Audio.Ringtone;
import com.dalritia.Constants;
import com.dalritia.R;
import com.dalritia.slideshow.video_maker.data.MusicData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

public class OnlineMusicFragment extends Fragment {
    public int selectedIndex;
    public ArrayList<String> musicUrls;
    public MediaPlayer mediaPlayer;
    public static final int DEFAULT_POSITION =0;
    public ArrayList<Ringtone> ringtones;
    private  File tempFile;
    public File selectedFile;
    public Dialog loadingDialog;
    public Animation loadingAnimation;
    public TextView loadingText;
    public ImageView loadingImage;
    public OnlineMusicAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_music, container, false);
        // The music directory is created before any download so that the FileOutputStream in
        // Download has an existing parent; the mkdirs result is only printed.
        File musicDir=new File(getActivity().getFilesDir()+"/music");
        if (!musicDir.exists()){
            boolean created= musicDir.mkdirs();
            System.out.println("created "+created);
        }
        getArguments().getString("defaultVideoPath");

         // Both lists come from the fragment arguments, so getArguments must be non-null;
         // ringtones is indexed by positions 0 to 4 and musicUrls by position minus 5.
         musicUrls = getArguments().getStringArrayList("musicUrls");
         ringtones = getArguments().getParcelableArrayList("ringtones");


        loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.roation);
        // One loading dialog is built here and reused by every Download run; it cannot be
        // cancelled by the user, and its percent text stays hidden.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        loadingDialog.setContentView(R.layout.save_loading);
        TextView percentText = this.loadingDialog.findViewById(R.id.applyingEffect2);
        loadingText = this.loadingDialog.findViewById(R.id.applyingEffect);
        percentText.setVisibility(View.GONE);
        loadingImage = this.loadingDialog.findViewById(R.id.imageLoad);
        loadingDialog.setCancelable(false);


        RecyclerView musicRecyclerView = view.findViewById(R.id.musicRecyclerView);
         adapter = new OnlineMusicAdapter(getActivity(), musicUrls,ringtones);
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        musicRecyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new OnlineMusicAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position, boolean toggleStatus) {
                System.out.println("ccccc 2222"+position);
              // The first five items are bundled ringtones, the rest are downloadable tracks
              if (position<5){



                  // Releasing first keeps at most one preview playing when a different bundled row
                  // is tapped.
                  if (mediaPlayer!=null){
                      mediaPlayer.release();
                      mediaPlayer=null;
                  }
                  System.out.println("boolean  "+toggleStatus);
                  // toggleStatus true means the adapter marked this row as playing; false means
                  // the same row was tapped again to stop it.
                  if (toggleStatus){

                      System.out.println("ccccc 2222"+position);
                      // playBundledRingtone assigns tempFile, so selectedFile must be read after this
                      // call.
                      playBundledRingtone(position);
                      selectedFile= tempFile;

                  }else{
                          System.out.println("ccccc 3333"+position);
                          if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                              mediaPlayer.release();
                              mediaPlayer=null;
                          }


                  }
              }else {


                  // Example: position 7 gives Music-8.mp3, and if missing it is downloaded from
                  // musicUrls.get(2).
                  selectedFile=new File(getActivity().getFilesDir()+"/music/Music-"+(position+1) +".mp3");

                  if (mediaPlayer!=null){
                      mediaPlayer.release();
                      mediaPlayer=null;
                  }

                  // An existing file is treated as a completed download, which is why Download
                  // deletes a partly written file on failure.
                  if (selectedFile.exists()) {


                      if (toggleStatus) {

                          Uri uri = Uri.parse(selectedFile.getAbsolutePath());
                          mediaPlayer = MediaPlayer.create(getActivity(), uri);
                          // create returns null for a file it cannot decode; then nothing plays
                          // and no row is marked.
                          if (mediaPlayer == null) {
                              adapter.pauseAll(-1);
                              return;
                          }
                          // Looping keeps the preview running until another row is tapped or the
                          // page is hidden.
                          mediaPlayer.setLooping(true);
                          try {
                              mediaPlayer.prepare();
                          } catch (IllegalStateException | IOException e) {
                              e.printStackTrace();
                              mediaPlayer.start();
                              adapter.pauseAll(position);
                          }

                      }


                  }else {

                          if (Constants.isOnline(getActivity())){
                              // Download names its output file and marks the row from
                              // selectedIndex, so it is set before execute.
                              selectedIndex=position;
                              System.out.println("checkkkk 333="+selectedIndex);
                              System.out.println("checkkkk 4444="+musicUrls.size());
                              // The five bundled rows come first, so position 5 maps to musicUrls
                              // index 0.
                              new Download().execute(musicUrls.get(position-5));

                          }else {

                              // The no-internet dialog is stretched to the full screen width with
                              // wrapped height and can be dismissed by touching outside.
                              Dialog noInternetDialog=new Dialog(getActivity());
                              noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                              noInternetDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                              noInternetDialog.setContentView(R.layout.no_internet);
                              noInternetDialog.setCancelable(true);
                              int width = getResources().getDisplayMetrics().widthPixels;
                              Objects.requireNonNull(noInternetDialog.getWindow()).setLayout(width,ViewGroup.LayoutParams.WRAP_CONTENT);
                              noInternetDialog.findViewById(R.id.bt_close).setOnClickListener(new SwitchClickListener(noInternetDialog, 2));
                              noInternetDialog.show();

                          }
                      
                          // Runs in both the online and offline branches, so no row stays marked
                          // while downloading; the row is marked in onPostExecute only after a
                          // successful download.
                          adapter.pauseAll(-1);

                  }

              }
            }

            @Override
            public void OnSelectClick(int position) {
                mediaPlayer.pause();
                MusicData musicData=new MusicData();
                musicData.track_data = selectedFile.getAbsolutePath();
                musicData.track_Title = "temp";
                ((MusicActivity)getActivity()).application.setMusicData(musicData);
                getActivity().finish();
            }
        });

        return view;
    }

    /**
     * Handles the close button of the no-internet dialog built in the item click listener.
     */
    static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
         if (mediaPlayer!=null){
            mediaPlayer.release();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer!=null){
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer!=null){
            mediaPlayer.start();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // When this page is no longer the visible one, the player is released and all rows show
        // the play icon.
        if (!menuVisible){
            if (mediaPlayer!=null) {
                mediaPlayer.release();
                mediaPlayer = null;
                adapter.pauseAll(-1);
            }
        }
    }

    /**
     * Copies the asset ringtones/<audio filename> into files/music/temp.mp3 in 1 KB chunks, then
     * prepares and starts a new MediaPlayer on that copy. Every call overwrites the same temp
     * file, so selectedFile for a bundled row always points to temp.mp3 holding the latest
     * ringtone played.
     */
    private void playBundledRingtone(int position) {
        String dir = getActivity().getFilesDir().getPath();
        File musicDir = new File(dir + "/music/");
         // mkdirs returns false when the directory already exists, so the printed value is not a
         // failure signal.
         boolean created = musicDir.mkdirs();
        System.out.println(created);
        tempFile = new File(musicDir, "temp" + ".mp3");

        // Delete file if it already exists
        if(tempFile.exists()) {
            // The old copy is deleted first so that the new ringtone is not written over a longer
            // earlier file.
            Constants.deleteFile(tempFile);
        }
        String assetPath = "ringtones/" + ringtones.get(position).getAudioFilename();

        System.out.println("rngtone     " + assetPath);
        try (InputStream is = getActivity().getAssets().open(assetPath);
             FileOutputStream fos = new FileOutputStream(tempFile)) {

            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(tempFile.getAbsolutePath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Loops like the downloaded and storage previews.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {

        }
    }


    /**
     * doInBackground returns null on success, or an error string that onPostExecute turns into a
     * toast; onPreExecute and onPostExecute run on the UI thread and show and hide the shared
     * loading dialog around the download.
     */
    public class Download extends AsyncTask<String, Integer, String> {
        public File file;

        @Override
        @SuppressLint("SetTextI18n")
        public final void onPreExecute() {
            super.onPreExecute();
            loadingText.setText("Downloading...");
            loadingDialog.show();
            loadingImage.startAnimation(loadingAnimation);
        }


        @Override
        public final String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;

            HttpURLConnection connection = null;
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A non-200 response returns before the output file is created, so nothing is
                // written to disk.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // getContentLength returns -1 when the length is unknown; then no progress is
                // published.
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();
                file=new File(getActivity().getFilesDir()+"/music/Music-"+(selectedIndex+1) +".mp3");
                output = new FileOutputStream(file);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {

                    // A cancelled task returns here; AsyncTask then calls onCancelled instead of
                    // onPostExecute, so the dialog is not dismissed by this class.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long so total*100 cannot overflow int; example: 2048 of 8192
                    // bytes publishes 25.
                    total += count;

                    if (fileLength > 0)

                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A broken download would otherwise pass for a cached track.
                if (file != null) file.delete();
                return e.toString();

            } finally {
                // The finally block closes the streams and the connection on every path, including
                // the early returns.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;

        }

        @Override
        public final void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }


        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // null means success: the downloaded row is marked and the new file becomes the
            // selection before playing.
            if (result == null) {
                adapter.pauseAll(selectedIndex);
                selectedFile=file;
                  if (mediaPlayer!=null){
                      mediaPlayer.release();
                      mediaPlayer=null;
                  }
                  // Playback mirrors the cached-file branch of the click listener: any old player
                  // is released, and a null from create clears the row marks.
                  if (file.exists()){
                      Uri uri = Uri.parse(file.getAbsolutePath());
                      mediaPlayer = MediaPlayer.create(getActivity(), uri);
                      if (mediaPlayer == null) {
                          adapter.pauseAll(-1);
                          return;
                      }
                      try {
                          mediaPlayer.setLooping(true);
                          mediaPlayer.prepare();
                      } catch (IllegalStateException | IOException e) {
                          e.printStackTrace();
                          mediaPlayer.start();
                      }

                  }
            }else{
                // Any error string, including an HTTP status message, produces the same short
                // toast.
                Toast.makeText(getActivity(), "Downloading Fail", Toast.LENGTH_SHORT).show();
            }
        }


    }
}
