/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): SolarizeFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public class SolarizeFilter extends TransferFilter<com.jhlabs.image.SolarizeFilter> {
    public SolarizeFilter() {
        super(new com.jhlabs.image.SolarizeFilter());
    }
}
