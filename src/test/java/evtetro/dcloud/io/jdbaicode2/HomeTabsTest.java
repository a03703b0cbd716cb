/*
 * Drives the tabbed home screen Main2Activity and the pages reachable from it under Robolectric.
 * Each test checks which fragment is visible, which activity is started next, which toasts appear,
 * and the login state kept in MyApplication and in the sticky EventBus event. shown runs pending
 * main-looper work before reading the single visible fragment. refresh fires the pull-to-refresh
 * listener directly and waits for the adapter's list to be replaced. loadedUrl and fetch read a
 * WebView's last URL and download that page through the app's OkHttp client, because the WebView
 * itself renders nothing here. Counts and texts come from the test server's data: ten news items,
 * and 25 messages served ten per page.
 */
package evtetro.dcloud.io.jdbaicode2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import evtetro.dcloud.io.jdbaicode2.activity.*;
import evtetro.dcloud.io.jdbaicode2.fragment.*;
import evtetro.dcloud.io.jdbaicode2.adapter.MsgListAdapter;
import evtetro.dcloud.io.jdbaicode2.msg.LoginSuccessMsg;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabsTest extends AppTestBase {

    @Test
    public void tabsShowTheirPagesAndTabFiveLoggedOutOpensLogin() {
        // The home page is the one shown before any tab is clicked.
        Main2Activity a = start(Main2Activity.class);
        assertEquals(HomeFragment.class, shown(a));
        // Tabs and pages pair by index; ending on tab1 brings the home page back after the other
        // three, so each switch must hide the page before it, since shown fails when two are
        // visible.
        int[] tabs = {R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab1};
        Class[] pages = {PlatFormFragment.class, CommentFragment.class, TaskFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], shown(a));
        }
        // Logged out, tab5 keeps the home page in place and opens LoginActivity instead of showing
        // its own page.
        a.findViewById(R.id.tab5).performClick();
        assertEquals(HomeFragment.class, shown(a));
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void homeListsNewsAndTapOpensItsDetailPage() throws Exception {
        Main2Activity a = start(Main2Activity.class);
        final ListView list = (ListView) a.findViewById(R.id.home_news_list);
        // The news list gets its adapter only after the server answers, so the test polls instead
        // of reading it at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(10, list.getAdapter().getCount());
        // Titles count from one: position 2 holds the third item, "资讯 3".
        assertEquals("资讯 3", list.getAdapter().getItem(2));
        // Clicking position 2 passes "3" in the NEWS_DETAIL extra, which is the item's number
        // rather than its zero-based position.
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("3", intent.getStringExtra("NEWS_DETAIL"));
        // Starting the detail page with the recorded intent lets it read that extra; its WebView
        // URL must serve a page naming the same item.
        NewsDetailActivity detail = start(intent, NewsDetailActivity.class);
        assertTrue(fetch(loadedUrl(detail)).contains("资讯 3"));
    }

    @Test
    public void mineLoggedInShowsPhoneMessagesAndSettingsWithLogout() throws Exception {
        // Logging in before the activity starts means the tab5 click finds the user already logged
        // in.
        loginAs("13800000007", "abc123");
        Main2Activity a = start(Main2Activity.class);
        a.findViewById(R.id.tab5).performClick();
        assertEquals(MineFragment.class, shown(a));
        // Unlike the logged-out case, no login page is started.
        assertNull(nextStarted(a));
        // The mine page shows the phone number used to log in.
        assertEquals("13800000007", text(a, R.id.mine_phone));
        click(a, R.id.mine_msg);
        assertEquals(MsgActivity.class.getName(), nextStarted(a));
        click(a, R.id.mine_setting);
        assertEquals(MineSettingActivity.class.getName(), nextStarted(a));

        // The settings page is started on its own; its three rows pair by index with the
        // activities they open.
        MineSettingActivity s = start(MineSettingActivity.class);
        int[] rows = {R.id.mine_rl1, R.id.mine_rl2, R.id.mine_rl3};
        Class[] next = {ChangePassWordActivity.class, AdviceActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(s, rows[i]);
            assertEquals(next[i].getName(), nextStarted(s));
        }
        // Logging out shows a toast, clears the login flag and user info in MyApplication, leaves
        // a sticky LoginSuccessMsg whose login is "QUIT", and finishes the settings page.
        click(s, R.id.mine_btn);
        waitForToast("退出登录成功");
        assertFalse(MyApplication.isLogin());
        assertNull(MyApplication.getUserInfo());
        assertEquals("QUIT", EventBus.getDefault().getStickyEvent(LoginSuccessMsg.class).login);
        assertTrue(s.isFinishing());
    }

    @Test
    public void messagesPageByTenToTheEndRefreshAndOpenTheirLink() throws Exception {
        MsgActivity a = start(MsgActivity.class);
        final RecyclerView recy = (RecyclerView) a.findViewById(R.id.recy);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return recy.getAdapter() != null;
            }
        });
        // The first page holds ten messages.
        final MsgListAdapter adapter = (MsgListAdapter) recy.getAdapter();
        assertEquals(10, adapter.getData().size());
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe);
        refresh(swipe, adapter); // the rows now come from the refresh
        // rows + the load-more footer; past the last page the footer goes; pull to refresh stays on
        for (final int rows : new int[]{21, 26, 25}) {
            // Scrolling to the last item binds the load-more footer, which asks for the next page:
            // 10 rows plus the footer (11) become 21 after page two, 26 after the last five rows,
            // and 25 once no page is left.
            recy.scrollToPosition(adapter.getItemCount() - 1);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Waiting also for a finished layout pass lets the next scrollToPosition see
                    // the new last item.
                    return adapter.getItemCount() == rows && !recy.isLayoutRequested();
                }
            });
            // Loading more must not disable pull to refresh.
            assertTrue(swipe.isEnabled());
        }
        // Index 24 is the 25th and last message; titles count from one.
        assertEquals("系统消息 25", adapter.getData().get(24).title);

        // Row 15 may be off screen, so the test scrolls there and waits until a holder is bound
        // for it.
        recy.scrollToPosition(15);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return recy.findViewHolderForAdapterPosition(15) != null;
            }
        });
        ViewGroup row = (ViewGroup) recy.findViewHolderForAdapterPosition(15).itemView;
        assertEquals("系统消息 16", ((TextView) row.findViewById(R.id.item_msg_title)).getText().toString());
        // Clicks report data positions, so row 15 opens the link of getData().get(15) in an
        // ACTION_VIEW intent.
        row.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(adapter.getData().get(15).linkUrl, intent.getDataString());
        // A new refresh starts over at the first page: ten rows plus the footer, 11 items.
        refresh(swipe, adapter);
        assertEquals(11, adapter.getItemCount());
    }

    /**
     * Runs the same listener a pull gesture would, read by reflection from the private mListener
     * field of SwipeRefreshLayout, then waits until getData() returns a different list object. The
     * check is by identity: a refresh that put its rows into the old list, as addData does, would
     * never end the wait.
     */
    private static void refresh(SwipeRefreshLayout swipe, final MsgListAdapter adapter) throws Exception {
        final Object old = adapter.getData();
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getData() != old;
            }
        });
    }

    @Test
    public void loanHistoryAndAboutUsShowTheirPages() {
        Activity jie = start(JieHistoryActivity.class);
        assertEquals("借款历史", text(jie, R.id.base_title_text));
        // With no loans, the history page's content is a single text view reading "暂无记录".
        assertEquals("暂无记录", ((TextView) content(jie)).getText().toString());
        Activity about = start(AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.base_title_text));
        assertEquals(3, ((ViewGroup) content(about)).getChildCount());
    }

    @Test
    public void repaymentFormNeedsBothFieldsAndOpensTheMethodPage() throws Exception {
        PayHistoryActivity h = start(PayHistoryActivity.class);
        // The text link on the history page opens the repayment form.
        click(h, R.id.tv_click);
        assertEquals(PayHistory03Activity.class.getName(), nextStarted(h));

        PayHistory03Activity p = start(PayHistory03Activity.class);
        // With only the amount filled in, submitting shows the empty-field toast.
        type(p, R.id.his03_et1, "500");
        click(p, R.id.history3_btn);
        assertEquals("填写数据不能为空", ShadowToast.getTextOfLatestToast());
        // Once the card number is filled too, the submit succeeds and leaves the button disabled.
        type(p, R.id.his03_et2, "6222000011112222");
        click(p, R.id.history3_btn);
        assertEquals("您的还款已提交", ShadowToast.getTextOfLatestToast());
        assertFalse(p.findViewById(R.id.history3_btn).isEnabled());
        click(p, R.id.next);
        assertEquals(PayHistory02Activity.class.getName(), nextStarted(p));

        PayHistory02Activity way = start(PayHistory02Activity.class);
        // The method page's WebView URL must serve a page containing "还款方法".
        assertTrue(fetch(loadedUrl(way)).contains("还款方法"));
    }

    @Test
    public void feedbackLoggedOutOpensLoginAndLoggedInReachesTheServer() throws Exception {
        AdviceActivity a = start(AdviceActivity.class);
        // The submit button starts disabled while the feedback field is empty.
        assertFalse(a.findViewById(R.id.btn_advice).isEnabled());
        // The text keeps leading and trailing spaces, so the test can tell what is sent from what
        // stays in the field.
        type(a, R.id.advice, " 希望增加提醒 ");
        click(a, R.id.btn_advice);
        // Logged out, submitting opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        loginAs("13800000008", "abc123");
        server.reset(); // the server no longer knows the login
        // The app still counts as logged in, so the request goes out; the server's refusal shows
        // "请先登录" and the typed text stays untouched, spaces included.
        click(a, R.id.btn_advice);
        waitForToast("请先登录");
        assertEquals(" 希望增加提醒 ", text(a, R.id.advice));

        // After logging in again, the server stores the feedback trimmed to "希望增加提醒", and the form
        // is emptied with its button disabled again.
        loginAs("13800000008", "abc123");
        click(a, R.id.btn_advice);
        waitForToast("评论成功");
        assertEquals(Collections.singletonList("希望增加提醒"), server.advice("13800000008"));
        assertEquals("", text(a, R.id.advice));
        assertFalse(a.findViewById(R.id.btn_advice).isEnabled());
    }

    /** The one visible fragment of the tabbed home, after the tab switch has run. */
    private static Class shown(Main2Activity a) {
        // Runs pending main-looper tasks so the fragment transaction started by a tab click has
        // been applied before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        Class visible = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // More than one visible fragment fails the test; when none is visible, the method
            // returns null.
            if (f.isVisible()) {
                assertNull("two pages visible", visible);
                visible = f.getClass();
            }
        }
        return visible;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A page's own view is the first child of its base_content frame.
     */
    private static android.view.View content(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.base_content)).getChildAt(0);
    }

    /**
     * Robolectric records the URL handed to the WebView but loads nothing, so the page text is
     * checked through fetch.
     */
    private static String loadedUrl(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wb)).getLastLoadedUrl();
    }

    /** The page at the URL a WebView loaded, fetched from the stand-in the same way. */
    private static String fetch(String url) throws Exception {
        // Try-with-resources closes the response after its body is read; any code but 200 fails
        // the test.
        try (Response r = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }
}
