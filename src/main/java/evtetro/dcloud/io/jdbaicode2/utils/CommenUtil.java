/*
 * Sets only the button's enabled flag and changes nothing else.
 */
package evtetro.dcloud.io.jdbaicode2.utils;

import android.widget.Button;

public class CommenUtil {
    /**
     * 按钮可点或不可点(背景 btn_bg 随之变色)
     */
    public static void setBtn(Button btn, boolean enabled) {
        btn.setEnabled(enabled);
    }
}
