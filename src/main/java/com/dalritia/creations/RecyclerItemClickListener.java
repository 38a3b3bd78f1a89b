/*
 * Detects single taps on a RecyclerView's children. onInterceptTouchEvent passes each event to a
 * GestureDetector whose listener returns true only for a single tap up. On that event it finds the
 * child under the touch and reports it with its adapter position. Every other event passes through
 * untouched, so scrolling still works.
 */
package com.dalritia.creations;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a RecyclerView item with the item view and its adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp returns true, so the detector reports true on the up event of a tap,
        // and not on a down, scroll or fling.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) while the child is being removed,
            // so the listener must check it.
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            // Intercepting the up event makes the RecyclerView cancel the touch for the child
            // view.
            return true;
        }
        return false;
    }

    /**
     * Empty because the single tap is already handled in onInterceptTouchEvent.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
