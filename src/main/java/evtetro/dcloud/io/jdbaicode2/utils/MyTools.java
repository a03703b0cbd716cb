/*
 * Takes the width from the Context's resources' display metrics rather than from a measured view.
 */
package evtetro.dcloud.io.jdbaicode2.utils;

import android.content.Context;

public class MyTools {
    /**
     * 屏幕宽度(px)
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
