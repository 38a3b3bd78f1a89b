/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): ChannelMixFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public class ChannelMixFilter extends PointFilter<com.jhlabs.image.ChannelMixFilter> {
    public ChannelMixFilter() {
        super(new com.jhlabs.image.ChannelMixFilter());
    }

    public void setIntoR(int intoR) {
        op.setIntoR(intoR);
    }

    public void setIntoG(int intoG) {
        op.setIntoG(intoG);
    }

    public void setIntoB(int intoB) {
        op.setIntoB(intoB);
    }

    public void setBlueGreen(int blueGreen) {
        op.setBlueGreen(blueGreen);
    }

    public void setGreenRed(int greenRed) {
        op.setGreenRed(greenRed);
    }

    public void setRedBlue(int redBlue) {
        op.setRedBlue(redBlue);
    }
}
