/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): SmearFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public class SmearFilter extends JhlabsOp<com.jhlabs.image.SmearFilter> {
    public SmearFilter() {
        super(new com.jhlabs.image.SmearFilter());
    }

    public void setDensity(float density) {
        op.setDensity(density);
    }
}
