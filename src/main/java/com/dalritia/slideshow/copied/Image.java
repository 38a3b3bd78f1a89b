package com.dalritia.slideshow.copied;

/**
 * A photo of the slideshow, by its absolute file path.
 */
public class Image {
    public String path;

    public Image(String path) {
        this.path = path;
    }
}
