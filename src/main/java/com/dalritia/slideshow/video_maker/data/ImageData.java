package com.dalritia.slideshow.video_maker.data;

/** A photo of the slideshow: its absolute path, and how often it was added. */
public class ImageData {
    public String imagePath;
    public int imageCount = 0;

    public ImageData() {
    }

    public ImageData(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
