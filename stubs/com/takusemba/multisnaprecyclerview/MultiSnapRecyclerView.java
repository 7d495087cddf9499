// Stand-in for com.takusemba:multisnaprecyclerview (MultiSnapRecyclerView), not served by Maven Central.
package com.takusemba.multisnaprecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import snap.SnapListener;

public class MultiSnapRecyclerView extends RecyclerView {
    SnapListener snapListener;

    public MultiSnapRecyclerView(Context context) {
        super(context);
    }

    public MultiSnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSnapListener(SnapListener listener) {
        this.snapListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Items never snap into place here, unlike the real view; when scrolling stops, the
        // position of the first attached child is reported, even if it is partly hidden.
        if (state == SCROLL_STATE_IDLE && snapListener != null && getChildCount() > 0) {
            snapListener.onSnap(getChildAdapterPosition(getChildAt(0)));
        }
    }
}
