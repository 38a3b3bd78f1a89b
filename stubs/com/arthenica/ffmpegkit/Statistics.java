// Stand-in for FFmpegKit's Statistics (com.arthenica:ffmpeg-kit, not served): a progress report of one run.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final int time;

    /** time: how far the output has got, in milliseconds. */
    public Statistics(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
