/*
 * Horizontal, scrollable row of text items built from a string array. The selected item is fully
 * opaque and the others dimmed. Selecting an item, by tap or by code, scrolls it to the middle of
 * the visible width; only taps call the listener. setValues rebuilds the row and resets the
 * selection to the first item.
 */
package com.brivano.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal row of values; a tap selects one (shown fully opaque) and calls the listener.
 */
public class MyHorizontalPicker extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Holds one TextView per value; setTypeFace casts every child to TextView, which holds because
     * setValues adds only TextViews.
     */
    LinearLayout row;
    Typeface typeface;
    /**
     * Index last passed to setSelectedItem; it is not range-checked.
     */
    int selected = 0;
    OnItemSelectedListener listener;

    public MyHorizontalPicker(Context context) {
        this(context, null);
    }

    public MyHorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTypeFace(Typeface typeface) {
        // Applied to the items already shown and remembered for items built by later setValues
        // calls.
        this.typeface = typeface;
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTypeface(typeface);
        }
    }

    public void setValues(String[] values) {
        row.removeAllViews();
        // A 16 dp side padding turned into pixels, for example 32 px at a density of 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < values.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(values[i]);
            item.setTextSize(18);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, 0, pad, 0);
            item.setTypeface(typeface);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection happens before the listener runs, so getSelectedItem already
                    // returns the tapped index inside the callback.
                    setSelectedItem(index);
                    if (listener != null) listener.onItemSelected(index);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Resets the selection to the first item without calling the listener.
        setSelectedItem(0);
    }

    public void setSelectedItem(int index) {
        selected = index;
        for (int i = 0; i < row.getChildCount(); i++) {
            // Every other item is dimmed to 0.4 alpha.
            row.getChildAt(i).setAlpha(i == index ? 1f : 0.4f);
        }
        // An index past the last item still updates alpha and the stored index but does no
        // scrolling.
        if (index < row.getChildCount()) {
            final View item = row.getChildAt(index);
            // Posted so the item's position and widths are measured after layout.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centers the item. For example, with a view 1000 px wide and an item at left
                    // 1200 that is 200 px wide, it scrolls to 1200 - (1000 - 200) / 2 = 800.
                    smoothScrollTo(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
                }
            });
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
