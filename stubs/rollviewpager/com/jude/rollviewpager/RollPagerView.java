// Small stand-in for the RollViewPager library, written for this app: only the members the app calls. Not the library itself.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.hintview.ColorPointHintView;

/** A ViewPager that pages by itself every play delay, with a dot hint at the bottom centre. */
public class RollPagerView extends RelativeLayout {
    private final ViewPager pager;
    private ColorPointHintView hintView;
    private OnItemClickListener itemClickListener;
    private int playDelay;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = pager.getCurrentItem() + 1;
                pager.setCurrentItem(next >= adapter.getCount() ? 0 : next);
            }
            schedule();
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateHint();
        }
    };

    /**
     * Layout attributes such as play delay and hint placement are not read; only setPlayDelay and
     * setHintView configure this stub.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    public void setPlayDelay(int ms) {
        playDelay = ms;
        schedule();
    }

    public void setAdapter(RollPagerAdapter adapter) {
        PagerAdapter old = pager.getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataObserver);
        }
        pager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        updateHint();
        schedule();
    }

    public void setHintView(ColorPointHintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = hint;
        if (hint != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            lp.bottomMargin = Math.round(8 * getResources().getDisplayMetrics().density);
            addView(hint, lp);
            updateHint();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    void onPageClicked(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    private void updateHint() {
        if (hintView != null) {
            PagerAdapter adapter = pager.getAdapter();
            hintView.initView(adapter == null ? 0 : adapter.getCount());
            hintView.setCurrent(pager.getCurrentItem());
        }
    }

    /**
     * Auto-play keeps its timer while the user touches the pager, whereas the library holds paging
     * during touches.
     */
    private void schedule() {
        removeCallbacks(autoPlay);
        if (isAttachedToWindow() && playDelay > 0) {
            postDelayed(autoPlay, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
