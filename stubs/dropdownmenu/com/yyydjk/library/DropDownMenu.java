// Small stand-in for the DropDownMenu library, written for this app: only the members the app calls. Not the library itself.
package com.yyydjk.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A row of tabs over the content; tab i drops popup view i down over a dimmed content. */
public class DropDownMenu extends LinearLayout {
    /**
     * Tab colours are fixed and the constructor ignores attrs, so no arrow icons are drawn; the
     * library reads tab colours and icons from layout attributes.
     */
    private static final int HIGHLIGHT_COLOR = 0xFF2E9E8F;
    private static final int NORMAL_COLOR = 0xFF333333;

    private LinearLayout tabBar;
    private View maskView;
    private FrameLayout popupContainer;
    private int openTab = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Tab and popup counts are not checked against each other, and a tab without a popup opens an
     * empty sheet; the library throws IllegalArgumentException when the counts differ.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        removeAllViews();
        openTab = -1;
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;

        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextColor(NORMAL_COLOR);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(openTab == index ? -1 : index);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(44 * density)));

        View divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, Math.round(density / 2))));

        FrameLayout body = new FrameLayout(context);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        body.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        maskView = new View(context);
        maskView.setBackgroundColor(0x88888888);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        body.addView(maskView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        popupContainer = new FrameLayout(context);
        popupContainer.setBackgroundColor(Color.WHITE);
        popupContainer.setVisibility(GONE);
        for (View popup : popupViews) {
            popup.setVisibility(GONE);
            popupContainer.addView(popup, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        body.addView(popupContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Opens popup index (its tab highlighted), or closes the menu when index is -1. */
    private void show(int index) {
        // Popups appear and vanish at once, without the library's slide and fade animations.
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == index ? HIGHLIGHT_COLOR : NORMAL_COLOR);
        }
        maskView.setVisibility(index >= 0 ? VISIBLE : GONE);
        popupContainer.setVisibility(index >= 0 ? VISIBLE : GONE);
        openTab = index;
    }

    /** Sets the text of the open tab; does nothing when no tab is open. */
    public void setTabText(String text) {
        if (openTab >= 0) {
            ((TextView) tabBar.getChildAt(openTab)).setText(text);
        }
    }

    public void closeMenu() {
        if (maskView != null) {
            show(-1);
        }
    }

    public boolean isShowing() {
        return openTab >= 0;
    }
}
