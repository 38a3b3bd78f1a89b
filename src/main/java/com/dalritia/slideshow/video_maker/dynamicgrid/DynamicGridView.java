/*
 * Lets a grid move a held item to another cell when the finger lifts. startEditMode records the
 * held position and asks the parent not to intercept; while editing, the grid takes every touch
 * event itself. On ACTION_UP the cell under the finger, if it is a real cell other than the held
 * one, goes with the held position to the adapter's reorderItems. On UP or CANCEL a set drop
 * listener is called instead of stopEditMode, so that listener must end edit mode itself or the
 * grid stays in it.
 */
package com.dalritia.slideshow.video_maker.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid whose items are reordered by hand: after startEditMode, lifting the finger over another
 * cell moves the held item there.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface DynamicGridAdapterInterface {
        void reorderItems(int originalPosition, int newPosition);
    }

    private OnDropListener dropListener;
    /**
     * INVALID_POSITION means not editing; isEditMode relies on this sentinel.
     */
    private int editPosition = AdapterView.INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public void startEditMode(int position) {
        editPosition = position;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public void stopEditMode() {
        editPosition = AdapterView.INVALID_POSITION;
    }

    public boolean isEditMode() {
        return editPosition != AdapterView.INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While editing, child views never receive the gesture.
        return isEditMode() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEditMode()) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            // A lift outside every cell or back on the held cell changes nothing. The adapter must
            // implement DynamicGridAdapterInterface, or the cast throws ClassCastException.
            if (target != AdapterView.INVALID_POSITION && target != editPosition) {
                ((DynamicGridAdapterInterface) getAdapter()).reorderItems(editPosition, target);
            }
        }
        // CANCEL also ends the drag, without reordering.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dropListener != null) {
                dropListener.onActionDrop();
            } else {
                stopEditMode();
            }
        }
        return true;
    }
}
