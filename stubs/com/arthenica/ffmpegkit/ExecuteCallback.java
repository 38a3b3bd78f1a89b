// Stand-in for FFmpegKit's ExecuteCallback (com.arthenica:ffmpeg-kit, not served): called once a session ends.
package com.arthenica.ffmpegkit;

public interface ExecuteCallback {
    void apply(Session session);
}
