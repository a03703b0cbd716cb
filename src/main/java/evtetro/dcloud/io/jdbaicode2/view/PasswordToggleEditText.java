/*
 * Uses a round GradientDrawable as the right compound drawable and makes it a toggle. setVisible
 * switches the input type between password and visible-password, recolours the dot and puts the
 * cursor back. onTouchEvent calls setVisible when a finger lifts over the dot's area. The
 * constructor starts the field hidden.
 */
package evtetro.dcloud.io.jdbaicode2.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import evtetro.dcloud.io.jdbaicode2.R;

/**
 * 密码输入框: 点右侧的圆点显示或隐藏密码(灰色隐藏, 绿色显示)
 */
public class PasswordToggleEditText extends EditText {
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    private final GradientDrawable toggle = new GradientDrawable();
    private boolean visible;

    public PasswordToggleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 20dp to pixels, for example 40px at density 2.0. setSize makes this the
        // drawable's intrinsic width, which the touch test reads back.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        toggle.setShape(GradientDrawable.OVAL);
        toggle.setSize(size, size);
        setCompoundDrawablesWithIntrinsicBounds(null, null, toggle, null);
        setVisible(false);
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
        // The cursor end is read before the input type changes and restored afterwards. A negative
        // value, meaning no selection, is clamped to 0.
        int selection = getSelectionEnd();
        setInputType(visible ? SHOWN : HIDDEN);
        toggle.setColor(getResources().getColor(visible ? R.color.base_color : R.color.btn_disabled));
        setSelection(Math.max(selection, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifting touch toggles. The hit zone runs from the dot's left edge through the
        // right padding: with a width of 600, right padding of 20 and a 40px dot, x must be at
        // least 540. Returning true keeps the base class from handling that release.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - toggle.getIntrinsicWidth()) {
            setVisible(!visible);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
