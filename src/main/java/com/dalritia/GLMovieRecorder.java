package com.dalritia;

import android.content.Context;

import java.io.File;

/**
 * Holds the output settings of the last slideshow export. startViews configures it and the
 * slideshow view reads them back when it records its frames.
 */
public class GLMovieRecorder {
    public static int width, height, bitRate, frameRate, iFrameInterval;
    public static String outputPath;

    public GLMovieRecorder(Context context) {
    }

    /**
     * Keeps the values for the recorder and makes the output folder, so the export can write
     * even when the public Movies folder is missing.
     */
    public void configOutput(int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputPath) {
        GLMovieRecorder.width = width;
        GLMovieRecorder.height = height;
        GLMovieRecorder.bitRate = bitRate;
        GLMovieRecorder.frameRate = frameRate;
        GLMovieRecorder.iFrameInterval = iFrameInterval;
        GLMovieRecorder.outputPath = outputPath;
        new File(outputPath).getParentFile().mkdirs();
    }
}
