/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): PointFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public abstract class PointFilter<T extends com.jhlabs.image.PointFilter> extends JhlabsOp<T> {
    protected PointFilter(T op) {
        super(op);
    }

    public int filterRGB(int x, int y, int rgb) {
        return op.filterRGB(x, y, rgb);
    }
}
