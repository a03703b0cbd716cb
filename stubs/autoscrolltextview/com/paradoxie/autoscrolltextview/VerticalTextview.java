// Small stand-in for the AutoScrollTextView library, written for this app: only the members the app calls. Not the library itself.
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/** Shows a list of lines one at a time, sliding each new line in from below. */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<String> textList = new ArrayList<>();
    private float textSize = 14;
    private int padding;
    private int textColor = Color.BLACK;
    private long stillTime = 3000;
    private int index = -1;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            if (!textList.isEmpty()) {
                index = (index + 1) % textList.size();
                setText(textList.get(index));
            }
            handler.postDelayed(this, stillTime);
        }
    };

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setAnimTime(300);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        style(tv);
        return tv;
    }

    private void style(TextView tv) {
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setTextList(ArrayList<String> list) {
        textList = list != null ? list : new ArrayList<String>();
        index = -1;
    }

    /** Style of the lines: size in sp, padding in px, colour. */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                style((TextView) getChildAt(i));
            }
        }
    }

    public void setTextStillTime(long ms) {
        stillTime = ms;
    }

    public void setAnimTime(long ms) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ms);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ms);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void startAutoScroll() {
        handler.removeCallbacks(showNext);
        if (index < 0 && !textList.isEmpty()) {
            index = 0;
            setCurrentText(textList.get(0));
        }
        handler.postDelayed(showNext, stillTime);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(showNext);
    }
}
