package com.dalritia.Audio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song bundled under assets/ringtones, known by its file name.
 */
public class Ringtone implements Parcelable {

    private final String audioFilename;

    public Ringtone(String audioFilename) {
        this.audioFilename = audioFilename;
    }

    protected Ringtone(Parcel in) {
        audioFilename = in.readString();
    }

    /**
     * The file name only; callers open "ringtones/" + name from the assets.
     */
    public String getAudioFilename() {
        return audioFilename;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioFilename);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ringtone> CREATOR = new Creator<Ringtone>() {
        @Override
        public Ringtone createFromParcel(Parcel in) {
            return new Ringtone(in);
        }

        @Override
        public Ringtone[] newArray(int size) {
            return new Ringtone[size];
        }
    };
}
