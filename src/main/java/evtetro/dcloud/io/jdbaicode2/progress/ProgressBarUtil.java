/*
 * Keeps at most one loading dialog per Context in a weak map. Repeated showProgress calls on the
 * same page reuse that dialog and never show it twice, and the entry disappears once the Context
 * is garbage-collected. dismissProgress removes the entry before dismissing, so the next
 * showProgress builds a fresh dialog.
 */
package evtetro.dcloud.io.jdbaicode2.progress;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载框: 每个页面最多一个
 */
public class ProgressBarUtil {
    private static final Map<Context, ProgressDialog> dialogs = new WeakHashMap<>();

    public static void showProgress(Context context) {
        ProgressDialog dialog = dialogs.get(context);
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialogs.put(context, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissProgress(Context context) {
        ProgressDialog dialog = dialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
