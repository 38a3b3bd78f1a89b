/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): PosterizeFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public class PosterizeFilter extends PointFilter<com.jhlabs.image.PosterizeFilter> {
    public PosterizeFilter() {
        super(new com.jhlabs.image.PosterizeFilter());
    }
}
