/*
 * Lays out every view of a ListAdapter side by side in a horizontal LinearLayout, which is the
 * only child of a horizontal scroll view. setAdapter moves the data set observer to the new
 * adapter and rebuilds the row, and the observer rebuilds it again on each change or invalidation.
 * smoothScrollToPosition scrolls to a child's left edge once layout has run.
 */
package com.dalritia.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontal strip of an adapter's views, rebuilt whenever the adapter's data changes.
 */
public class HListView extends HorizontalScrollView {

    /**
     * Holds every item view; the scroll view scrolls this one child.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    /**
     * Both callbacks rebuild the whole row; there is no partial update.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter listAdapter) {
        // Unregistering stops a replaced adapter from still rebuilding this strip.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs for a null adapter too, which just empties the row.
        fillRow();
    }

    private void fillRow() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so each rebuild creates every item view anew instead of
            // reusing one.
            row.addView(adapter.getView(i, null, row));
        }
    }

    /** Scrolls to the item at position, or to the last one when position is past the end. */
    public void smoothScrollToPosition(final int position) {
        // Posted so it runs after pending layout, when getLeft() is set. For example, with 5
        // children and position 8, min(8, 4) picks the last child.
        post(new Runnable() {
            @Override
            public void run() {
                if (row.getChildCount() == 0) {
                    return;
                }
                View child = row.getChildAt(Math.min(position, row.getChildCount() - 1));
                smoothScrollTo(child.getLeft(), 0);
            }
        });
    }

    // The strip has no headers or footers, so there are no dividers to draw.
    public void setHeaderDividersEnabled(boolean enabled) {
    }

    public void setFooterDividersEnabled(boolean enabled) {
    }
}
