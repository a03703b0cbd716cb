/*
 * Robolectric tests of the home screen, the bill list and the emergency screen, run against
 * ApiServer. The login helper creates tallies directly through the app's HTTP client from strings
 * that pack a two-character type id and a name, so T1a1 is type T1, name a1. Home checks build
 * group and child views from the expandable list's adapter. Bill-list checks read the
 * RecyclerView, where position 0 is a header, so row n sits at position n + 1. Each home activity
 * is kept in home and destroyed after the test.
 */
package evtetro.dcloud.io.jdbaicode2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

import evtetro.dcloud.io.jdbaicode2.activity.*;
import evtetro.dcloud.io.jdbaicode2.msg.LoginSuccessMsg;
import evtetro.dcloud.io.jdbaicode2.pojo.AccountListPOJO.InfosBean.TallyUserListBean;
import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BillTest extends AppTestBase {
    /**
     * Kept so that closeHome can destroy the home activity after each test.
     */
    private ActivityController<MainActivity> home;

    @After
    public void closeHome() {
        if (home != null) home.destroy();
    }

    @Test
    public void homeShowsBannerLinesTalliesOpensScreens() throws Exception {
        // T1 gets two tallies and T2 gets one, so group 0 shows "2笔" and group 1 shows "1笔".
        login("T1a1", "T1c1", "T2b2");
        MainActivity a = home();
        waitFor(() -> "2笔".equals(group(a, 0)));
        assertEquals("1笔", group(a, 1));
        assertEquals("其他", txt(groupView(a, 4).findViewById(R.id.group_name)));
        // Child 1 of group 0 is c1, the second T1 tally.
        assertEquals("c1", child(a, 0, 1, R.id.child_name));
        TextSwitcher lines = a.findViewById(R.id.v_tv);
        String line = txt(lines.getCurrentView());
        // The switcher lines show a 4-digit phone tail and an amount. After 4 seconds of looper
        // time, a different line shows.
        assertTrue(line, line.matches("手机尾号为 \\d{4} 的用户借款 \\d+元 已到账"));
        // The banner's ViewPager is the first child of the rollviewpager container, and its
        // adapter appears only after the server answers.
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.main_rollviewpager)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals(line, txt(lines.getCurrentView()));
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the current page opens a VIEW intent whose newsId is page + 1, so page 0 gives
        // newsId=1.
        int page = pager.getCurrentItem();
        pager.getChildAt(page).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://203.0.113.5:8081/web/h5/news-detail.html?newsId=" + (page + 1),
                i.getAction() + " " + i.getDataString());
        // The add button on group 1 opens SetJiZhangActivity with type id T2 in JIZHANGPLATFORMID.
        groupView(a, 1).findViewById(R.id.group_add).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(SetJiZhangActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("T2", i.getStringExtra("JIZHANGPLATFORMID"));
        opens(a, R.id.main_plan1, AccountListActivity.class);
        opens(a, R.id.main_plan2, EmergencyPlanActivity.class);
        opens(a, R.id.main_setting, MainSettingActivity.class);
    }

    @Test
    public void homeFollowsLoginVersionReloadsOpensOneGroup() throws Exception {
        // Under audit status HelloKoBe, plan2 leads to Main2Activity. The wait repeats the click
        // until that status has reached the app.
        server.setAuditStatus("HelloKoBe");
        MainActivity a = home();
        // Logged out, plan1 opens the login screen.
        opens(a, R.id.main_plan1, LoginActivity.class);
        waitFor(() -> {
            click(a, R.id.main_plan2);
            return Main2Activity.class.getName().equals(nextStarted(a));
        });
        // This login happens outside the UI, so the test posts the sticky LOGIN message itself;
        // home then reloads and shows the T3 tally in group 2.
        login("T3h3");
        EventBus.getDefault().postSticky(new LoginSuccessMsg("LOGIN"));
        waitFor(() -> "1笔".equals(group(a, 2)));
        ExpandableListView l = a.findViewById(R.id.main_expandable);
        tapGroup(l, 2);
        assertTrue(l.isGroupExpanded(2));
        // Expanding group 0 collapses group 2, so opening one group closes the other.
        tapGroup(l, 0);
        assertTrue(l.isGroupExpanded(0));
        assertFalse(l.isGroupExpanded(2));
    }

    @Test
    public void addedTalliesShowOnHomeAndInTheBillList() throws Exception {
        // Called with no tallies, login only makes sure an account exists.
        login();
        MainActivity a = home();
        // Adding through SetJiZhangActivity leaves a sticky JIZHANG message, and home then shows
        // the new tally with its 500 amount and the typed date.
        add(a, 0, "房租");
        assertEquals("JIZHANG", EventBus.getDefault().getStickyEvent(LoginSuccessMsg.class).login);
        waitFor(() -> "1笔".equals(group(a, 0)));
        assertEquals("500元", child(a, 0, 0, R.id.child_money));
        assertEquals("2030-01-15", child(a, 0, 0, R.id.child_time));
        add(a, 3, "车贷");
        waitFor(() -> "1笔".equals(group(a, 3)));
        assertEquals("车贷", child(a, 3, 0, R.id.child_name));
        AccountListActivity b = start(AccountListActivity.class);
        // The bill list shows both added names, in the order they were added.
        waitFor(() -> names(b).equals(Arrays.asList("房租", "车贷")));
    }

    @Test
    public void billListShowsTalliesFlipsStatusRefreshes() throws Exception {
        // Three tallies give three rows plus the header.
        AccountListActivity b = bills("T1a1", "T2b2", "T1c1");
        assertEquals(Arrays.asList("a1", "b2", "c1"), names(b));
        assertEquals(4, adapter(b).getItemCount()); // + header
        flip(b, 1, "已还款");
        // A tally added on the server appears after onRefresh. The earlier flip of row 1 to "已还款"
        // survives the reload, and the new row starts as "未还款".
        login("T5d5");
        b.onRefresh();
        waitFor(() -> names(b).size() == 4);
        assertEquals("已还款", txt(row(b, 1)));
        assertEquals("未还款", txt(row(b, 3)));
        flip(b, 1, "未还款");
        flip(b, 1, "已还款");
    }

    @Test
    public void statusFlipsBothWaysAndDropDownFilters() throws Exception {
        AccountListActivity b = bills("T1a1", "T2b2", "T1c1");
        flip(b, 0, "已还款");
        flip(b, 0, "未还款");
        flip(b, 2, "已还款");
        // Item 1 of the status drop-down sets the tab to "已还款" and leaves only c1.
        pick(b, 1, 1, "已还款", "c1");
        // Reopening the tab and pressing back closes the menu. The refresh still returns one row,
        // so the filter outlives the menu.
        tab(b, 0).performClick();
        b.onBackPressed(); // closes the drop-down, the filter stays
        List<?> old = adapter(b).getData();
        b.onRefresh();
        waitFor(() -> adapter(b).getData() != old);
        assertEquals(1, adapter(b).getData().size());
        // Type filters combine with the status filter "未还款": item 1 keeps a1, item 4 leaves only
        // the "暂无记录" row, and item 0 brings back both rows.
        pick(b, 1, 2, "未还款", "a1", "b2");
        pick(b, 0, 1, "现金贷记账", "a1");
        pick(b, 0, 4, "车贷记账");
        assertEquals("暂无记录", txt(recy(b).getLayoutManager().findViewByPosition(1)));
        pick(b, 0, 0, "全部类型", "a1", "b2");
    }

    @Test
    public void billListFlipsNothingStopsRefreshingShowsNoneWhenTheLoginIsLost() throws Exception {
        AccountListActivity b = bills("T1a1");
        // After server.reset the stored login is no longer valid, so tapping a status shows "请先登录"
        // and the label stays the same.
        server.reset();
        ShadowToast.reset();
        row(b, 0).performClick();
        waitForToast("请先登录");
        assertEquals("未还款", txt(row(b, 0)));
        SwipeRefreshLayout swipe = b.findViewById(R.id.swipe);
        // A failed refresh must still stop the spinner and leave the swipe enabled.
        swipe.setRefreshing(true);
        b.onRefresh();
        waitFor(() -> swipe.isEnabled() && !swipe.isRefreshing());
        // A fresh list without a login shows the header and the "暂无记录" row.
        AccountListActivity c = start(AccountListActivity.class);
        waitFor(() -> recy(c).getChildCount() > 1);
        assertEquals("暂无记录", txt(recy(c).getLayoutManager().findViewByPosition(1)));
    }

    @Test
    public void loadMorePastTenAndRefreshStartsOver() throws Exception {
        String[] t = new String[22];
        // 22 tallies spread over types T1 to T5 by i % 5 + 1, named n0 to n21.
        for (int i = 0; i < 22; i++) t[i] = "T" + (i % 5 + 1) + "n" + i;
        AccountListActivity b = bills(t);
        // Pages hold 10 rows: scrolling to the end gives 20, then 22.
        assertEquals(10, adapter(b).getData().size());
        loadMore(b, 20);
        loadMore(b, 22);
        b.onRefresh();
        waitFor(() -> adapter(b).getData().size() == 10);
        loadMore(b, 20);
        // After a refresh and one more page, item 10 is n10, so pages keep creation order.
        assertEquals("n10", ((TallyUserListBean) adapter(b).getItem(10)).name);
        server.reset(); // the next page meets a lost login: no more rows
        recy(b).scrollToPosition(adapter(b).getItemCount() - 1);
        // The count settles at 21, which is the header plus the 20 rows already loaded.
        waitFor(() -> adapter(b).getItemCount() == 21);
    }

    @Test
    public void emergencyCallsOnlyWithPermission() {
        EmergencyPlanActivity e = start(EmergencyPlanActivity.class);
        // Without CALL_PHONE, the click only requests the permission, and nextStarted reports the
        // request's action.
        click(e, R.id.emerency_call);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(e));
        assertArrayEquals(new String[]{"android.permission.CALL_PHONE"}, shadowOf(e).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        // Once the permission is granted, the same click starts an ACTION_CALL intent.
        click(e, R.id.emerency_call);
        Intent i = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:0571-00000000", i.getAction() + " " + i.getDataString());
    }

    /**
     * setup runs onResume, so the first loads start here; the controller is kept for closeHome.
     */
    private MainActivity home() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get();
    }

    // adds tallies "T1name"
    private static void login(String... tallies) throws Exception {
        // Creates the account at most once per test, since userInfo is cleared before each test.
        // Each tally string is cut at index 2: T2b2 gives tallyTypeId T2, name b2 and money 100.
        if (MyApplication.userInfo == null) loginAs("13800000001", "abc123");
        for (String t : tallies) {
            Request req = new Request.Builder().url(SERVER + "/tally/tally").post(new FormBody.Builder()
                    .add("tallyTypeId", t.substring(0, 2)).add("name", t.substring(2)).add("money", "100")
                    .add("tallyTime", "2030-01-01").build()).build();
            try (Response r = OkHttpUtils.getInstance().getOkHttpClient().newCall(req).execute()) {
                assertTrue(r.isSuccessful());
            }
        }
    }

    private static View groupView(Activity a, int g) {
        ExpandableListView l = a.findViewById(R.id.main_expandable);
        // Builds a fresh group view from the adapter rather than reading a laid-out child, so it
        // also works for groups that are off screen.
        return l.getExpandableListAdapter().getGroupView(g, false, null, l);
    }

    private static String group(Activity a, int g) {
        return txt(groupView(a, g).findViewById(R.id.group_count));
    }

    private static String child(Activity a, int g, int c, int id) {
        ExpandableListView l = a.findViewById(R.id.main_expandable);
        return txt(l.getExpandableListAdapter().getChildView(g, c, false, null, l).findViewById(id));
    }

    private static void opens(Activity a, int id, Class<?> c) {
        click(a, id);
        assertEquals(c.getName(), nextStarted(a));
    }

    private static void tapGroup(ExpandableListView l, int g) {
        // Converts the group index to a flat list position, which shifts while an earlier group is
        // expanded, then clicks that position as the list itself would.
        l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
    }

    /**
     * Opens the form from group g's add button and checks the save button stays disabled until the
     * fields are filled. It then submits 500 and a date and waits for "记账成功". Resetting the toasts
     * first keeps an earlier identical toast from ending the wait.
     */
    private static void add(MainActivity a, int g, String name) throws Exception {
        groupView(a, g).findViewById(R.id.group_add).performClick();
        SetJiZhangActivity s = start(shadowOf(a).getNextStartedActivity(), SetJiZhangActivity.class);
        assertEquals("记一笔", txt(s.findViewById(R.id.base_title_text)));
        assertFalse(s.findViewById(R.id.jizhang_btn).isEnabled());
        type(s, R.id.jizhang_name, name);
        type(s, R.id.jizhang_money, "500");
        type(s, R.id.jizhang_time, "2030-01-15");
        ShadowToast.reset();
        click(s, R.id.jizhang_btn);
        waitForToast("记账成功");
        assertTrue(s.isFinishing());
    }

    private static AccountListActivity bills(String... tallies) throws Exception {
        login(tallies);
        AccountListActivity b = start(AccountListActivity.class);
        // More than one child means at least one row besides the header has been laid out.
        waitFor(() -> recy(b).getChildCount() > 1);
        return b;
    }

    private static RecyclerView recy(Activity b) {
        return b.findViewById(R.id.recy);
    }

    private static BaseQuickAdapter adapter(Activity b) {
        return (BaseQuickAdapter) recy(b).getAdapter();
    }

    /**
     * Reads only laid-out rows that have a name view, so the header is skipped and off-screen rows
     * are missed.
     */
    private static List<String> names(Activity b) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recy(b).getChildCount(); i++) {
            View t = recy(b).getChildAt(i).findViewById(R.id.item_account_name);
            if (t != null) out.add(txt(t));
        }
        return out;
    }

    private static View row(Activity b, int pos) {
        // pos + 1 skips the header row.
        return recy(b).getLayoutManager().findViewByPosition(pos + 1).findViewById(R.id.item_account_status);
    }

    private static String txt(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void flip(Activity b, int pos, String to) throws Exception {
        ShadowToast.reset();
        row(b, pos).performClick();
        waitForToast("修改成功");
        assertEquals(to, txt(row(b, pos)));
    }

    /**
     * Walks the drop-down menu's views: child 0 holds the tabs, and the third child of child 2
     * holds one list per tab. It then waits until both the shown names and the data size match
     * want.
     */
    private static void pick(Activity b, int tab, int item, String tabText, String... want) throws Exception {
        TextView tv = tab(b, tab);
        tv.performClick();
        ViewGroup menu = b.findViewById(R.id.dropDownMenu);
        ViewGroup popups = (ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2);
        ((ListView) popups.getChildAt(tab)).performItemClick(null, item, item);
        assertEquals(tabText, txt(tv));
        waitFor(() -> names(b).equals(Arrays.asList(want)) && adapter(b).getData().size() == want.length);
    }

    private static TextView tab(Activity b, int tab) {
        return (TextView) ((ViewGroup) ((ViewGroup) b.findViewById(R.id.dropDownMenu)).getChildAt(0)).getChildAt(tab);
    }

    private static void loadMore(Activity b, int size) throws Exception {
        // Scrolling to the last item triggers the adapter's next page; the wait ends once the data
        // reaches size.
        recy(b).scrollToPosition(adapter(b).getItemCount() - 1);
        waitFor(() -> adapter(b).getData().size() == size);
    }
}
