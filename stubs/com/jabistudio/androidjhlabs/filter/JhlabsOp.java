/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): the base its filters share, handing the pixel work on to a JH Labs filter (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/** Base of every filter here: ARGB pixels in, a BufferedImage through the wrapped filter, ARGB pixels out. */
public abstract class JhlabsOp<T extends BufferedImageOp> {
    protected final T op;

    protected JhlabsOp(T op) {
        this.op = op;
    }

    /** Filters row-major ARGB pixels of a width x height picture into a new array. */
    public int[] filter(int[] src, int width, int height) {
        BufferedImage in = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        in.setRGB(0, 0, width, height, src, 0, width);
        BufferedImage out = op.filter(in, null);
        return out.getRGB(0, 0, width, height, null, 0, width);
    }
}
