/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): GlowFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public class GlowFilter extends JhlabsOp<com.jhlabs.image.GlowFilter> {
    public GlowFilter() {
        super(new com.jhlabs.image.GlowFilter());
    }

    public void setAmount(float amount) {
        op.setAmount(amount);
    }
}
