package com.dalritia.slideshow.video_maker.data;

/** A song: its MediaStore id, title, file path, length in ms and display name. */
public class MusicData {
    public long track_Id;
    public String track_Title;
    public String track_data;
    public long track_duration;
    public String track_displayName;

    public String getTrack_Title() {
        return track_Title;
    }
}
