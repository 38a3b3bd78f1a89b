// Stand-in for FFmpegKit's FFmpegSession (com.arthenica:ffmpeg-kit, not served): state and result of one run.
package com.arthenica.ffmpegkit;

public class FFmpegSession implements Session {
    final String[] arguments;
    volatile SessionState state = SessionState.CREATED;
    volatile ReturnCode returnCode;
    volatile String failStackTrace;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    @Override
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    @Override
    public SessionState getState() {
        return state;
    }

    @Override
    public String getFailStackTrace() {
        return failStackTrace;
    }
}
