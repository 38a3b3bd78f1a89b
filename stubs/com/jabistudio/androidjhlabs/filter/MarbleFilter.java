/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): MarbleFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public class MarbleFilter extends JhlabsOp<com.jhlabs.image.MarbleFilter> {
    public MarbleFilter() {
        super(new com.jhlabs.image.MarbleFilter());
    }

    public void setTurbulence(float turbulence) {
        op.setTurbulence(turbulence);
    }
}
