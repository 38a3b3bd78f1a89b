/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): GrayscaleFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public class GrayscaleFilter extends PointFilter<com.jhlabs.image.GrayscaleFilter> {
    public GrayscaleFilter() {
        super(new com.jhlabs.image.GrayscaleFilter());
    }
}
