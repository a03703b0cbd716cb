/*
 * The constructor sets the adapter at once, on the caller's thread. Each run call only posts a
 * step to the main looper, because a Timer calls run on its own background thread. Scrolling
 * happens only while a Timer keeps scheduling this task.
 */
package evtetro.dcloud.io.jdbaicode2.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.TimerTask;

/**
 * 定时任务: 给列表填入数据, 每次在主线程把它向上滚动一点, 滚到底后从头再来
 */
public class TimeTaskScroll extends TimerTask {
    private final ListView listView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TimeTaskScroll(Context context, ListView listView, List<String> datas) {
        this.listView = listView;
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, datas));
    }

    @Override
    public void run() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The last visible row is the end. With 20 rows, for example, the list jumps to
                // row 0 once position 19 shows, and otherwise it moves by one pixel with no
                // animation time. An empty list reports -1 for both sides, so it keeps selecting
                // 0.
                if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    listView.setSelection(0);
                } else {
                    listView.smoothScrollBy(1, 0);
                }
            }
        });
    }
}
