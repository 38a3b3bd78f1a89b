package com.dalritia.music;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.widget.Toast;

import com.dalritia.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Saves the chosen part: copies the song's samples from the start to the end mark into
 * files/music/edit_<time>. MP3 frames carry their own headers, so they are written one after
 * another; other audio (AAC) goes into an .m4a through MediaMuxer.
 */
final class RaindropEditActivity$2 extends Thread {
    final RaindropEditActivity activity;

    RaindropEditActivity$2(RaindropEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.post(new RaindropThreadRunnable(this, 0));
        try {
            activity.handler.post(new RaindropCallbackRunnable(this, trim(), 1));
        } catch (Exception e) {
            activity.handler.post(new RaindropCallbackRunnable(this, e, 2));
        }
    }

    private String trim() throws IOException {
        File dir = new File(activity.getFilesDir(), "music");
        dir.mkdirs();
        long startUs = activity.startMs * 1000L;
        long endUs = activity.endMs * 1000L;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(activity.musicPath);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (format == null) {
                throw new IOException("No audio track in " + activity.musicPath);
            }
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long time = System.currentTimeMillis();

            if ("audio/mpeg".equals(format.getString(MediaFormat.KEY_MIME))) {
                File out = new File(dir, "edit_" + time + ".mp3");
                try (FileOutputStream output = new FileOutputStream(out)) {
                    while (readSample(extractor, buffer, info, endUs)) {
                        output.write(buffer.array(), buffer.arrayOffset(), info.size);
                        extractor.advance();
                    }
                }
                return out.getAbsolutePath();
            }

            File out = new File(dir, "edit_" + time + ".m4a");
            MediaMuxer muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            try {
                int track = muxer.addTrack(format);
                muxer.start();
                while (readSample(extractor, buffer, info, endUs)) {
                    info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - startUs);
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(track, buffer, info);
                    extractor.advance();
                }
                muxer.stop();
            } finally {
                muxer.release();
            }
            return out.getAbsolutePath();
        } finally {
            extractor.release();
        }
    }

    /**
     * Reads the next sample into buffer (from 0 to info.size); false at the end of the song or
     * past the end mark.
     */
    private static boolean readSample(MediaExtractor extractor, ByteBuffer buffer, MediaCodec.BufferInfo info, long endUs) {
        buffer.clear();
        info.offset = 0;
        info.size = extractor.readSampleData(buffer, 0);
        if (info.size < 0 || extractor.getSampleTime() > endUs) {
            return false;
        }
        buffer.position(0);
        buffer.limit(info.size);
        return true;
    }

    // Static entry points used by RaindropThreadRunnable and RaindropCallbackRunnable.
    static void onStarted(RaindropEditActivity$2 thread) {
        thread.activity.loadingText.setText("Saving...");
        thread.activity.loadingDialog.show();
    }

    static void onResult(RaindropEditActivity$2 thread, String path) {
        thread.activity.loadingDialog.dismiss();
        MyApplication.getInstance().createMusicData(path);
        thread.activity.finish();
    }

    static void onError(RaindropEditActivity$2 thread, Exception e) {
        e.printStackTrace();
        thread.activity.loadingDialog.dismiss();
        Toast.makeText(thread.activity, "Saving failed", Toast.LENGTH_SHORT).show();
    }
}
