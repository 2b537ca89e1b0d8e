/*
 * A GestureDetector classifies the touches RecyclerView passes here: a tap counts when
 * onSingleTapUp returns true, and a long press arrives through onLongPress, each mapped to the
 * child under the touch point. Interception is never claimed, so scrolling and the children's own
 * touch handling go on as usual.
 */
package com.ralmevia.videoplayer.allformate.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on RecyclerView children into ItemClickListener calls. The position
 * passed is whatever rv.getChildAdapterPosition(child) returns.
 */
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private ItemClickListener itemListener;

    public RecyclerClickListener(Context context, final RecyclerView recyclerView,
                                 ItemClickListener itemClickListener) {
        itemListener = itemClickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes the detector's onTouchEvent report the tap, which
                // triggers onItemClick in onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && itemListener != null) {
                    itemListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only events that land on a child while a listener is set; events
        // over empty space skip it.
        if (child != null && itemListener != null && gestureDetector.onTouchEvent(e)) {
            itemListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    public interface ItemClickListener {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);
    }
}
