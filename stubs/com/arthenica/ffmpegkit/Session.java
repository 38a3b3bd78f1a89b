// Stand-in for FFmpegKit's Session (com.arthenica:ffmpeg-kit, not served): the outcome of one ffmpeg run.
package com.arthenica.ffmpegkit;

public interface Session {
    ReturnCode getReturnCode();

    SessionState getState();

    String getFailStackTrace();
}
