// Small stand-in for the BottomBar library, written for this app: only the members the app calls. Not the library itself.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A horizontal bar whose child views (as declared in the layout) are the tabs; the first starts selected. */
public class BottomBar extends LinearLayout {
    private static final int INACTIVE_COLOR = 0xFF888888;
    private int activeColor = 0xFF000000;
    private int selected;
    private OnTabSelectListener listener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wireTabs();
    }

    public void setActiveTabColor(int color) {
        activeColor = color;
        recolor();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        wireTabs();
        if (listener != null && selected < getChildCount()) {
            listener.onTabSelected(getChildAt(selected).getId());
        }
    }

    private void wireTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = index;
                    recolor();
                    if (listener != null) {
                        listener.onTabSelected(v.getId());
                    }
                }
            });
        }
    }

    private void recolor() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selected ? activeColor : INACTIVE_COLOR);
            }
        }
    }
}
