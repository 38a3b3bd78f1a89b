/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): DoGFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public class DoGFilter extends JhlabsOp<com.jhlabs.image.DoGFilter> {
    public DoGFilter() {
        super(new com.jhlabs.image.DoGFilter());
    }

    public void setNormalize(boolean normalize) {
        op.setNormalize(normalize);
    }

    public void setInvert(boolean invert) {
        op.setInvert(invert);
    }

    public void setRadius1(float radius1) {
        op.setRadius1(radius1);
    }

    public void setRadius2(float radius2) {
        op.setRadius2(radius2);
    }
}
