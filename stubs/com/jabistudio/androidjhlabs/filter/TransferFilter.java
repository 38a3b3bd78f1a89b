/*
 * Stand-in for the com.jabistudio.androidjhlabs.filter library (an Android port of the JH Labs filters, served by no
 * registry): TransferFilter hands the pixel work on to the JH Labs filter of the same name (com.jhlabs:filters).
 */
package com.jabistudio.androidjhlabs.filter;

public abstract class TransferFilter<T extends com.jhlabs.image.TransferFilter> extends PointFilter<T> {
    protected TransferFilter(T op) {
        super(op);
    }
}
