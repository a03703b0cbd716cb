// Small stand-in for the CrystalRangeSeekbar library, written for this app: only the members the app calls. Not the library itself.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;

/** A platform SeekBar that maps its progress to minValue + progress * steps. */
public class CrystalSeekbar extends SeekBar {
    public static final class DataType {
        public static final int INTEGER = 2;
    }

    private float cornerRadius; // kept only: the platform track drawable has its own corners
    private float minValue = 0;
    private float maxValue = 100;
    private float steps = 1;
    private float startValue = 0;
    private int dataType = -1;
    private OnSeekbarChangeListener listener;

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.valueChanged(currentValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public CrystalSeekbar setCornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public CrystalSeekbar setBarColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
        return this;
    }

    public CrystalSeekbar setBarHighlightColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
        return this;
    }

    public CrystalSeekbar setMinValue(float value) {
        minValue = value;
        return this;
    }

    public CrystalSeekbar setMaxValue(float value) {
        maxValue = value;
        return this;
    }

    public CrystalSeekbar setSteps(float value) {
        steps = value;
        return this;
    }

    public CrystalSeekbar setMinStartValue(float value) {
        startValue = value;
        return this;
    }

    public CrystalSeekbar setDataType(int type) {
        dataType = type;
        return this;
    }

    public CrystalSeekbar apply() {
        float step = step();
        setMax(Math.max(0, Math.round((maxValue - minValue) / step)));
        float start = Math.min(Math.max(startValue, minValue), maxValue);
        setProgress(Math.round((start - minValue) / step));
        return this;
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener l) {
        listener = l;
        if (l != null) {
            l.valueChanged(currentValue());
        }
    }

    private float step() {
        return steps > 0 ? steps : 1;
    }

    private Number currentValue() {
        float value = minValue + getProgress() * step();
        if (dataType == DataType.INTEGER) {
            return Integer.valueOf(Math.round(value));
        }
        return Float.valueOf(value);
    }
}
