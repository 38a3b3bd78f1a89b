/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): ConvolveFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public class ConvolveFilter extends JhlabsOp<com.jhlabs.image.ConvolveFilter> {
    protected ConvolveFilter(com.jhlabs.image.ConvolveFilter op) {
        super(op);
    }
}
