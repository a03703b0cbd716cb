/*
 * Covers the loan calculator Main3Activity and the borrowing flow behind it: the name form, two ID
 * photos, the bank card form, the Monitor01Activity check and its result pages. Routing depends on
 * shared preferences. OPEN is stored by the calculator from the server's audit status: 1 after the
 * status is set to "HelloKoBe", 0 with the default status. The FIRST_SETTING and FIRST_REVIEW
 * flags are cleared by the result pages. Photos come from a content provider registered by the
 * test and from a camera entry added to the package manager, and their results are fed back
 * through the activity shadow.
 */
package evtetro.dcloud.io.jdbaicode2;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import evtetro.dcloud.io.jdbaicode2.activity.*;
import evtetro.dcloud.io.jdbaicode2.utils.SharedPreferenceUtil;
import okhttp3.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoanTest extends AppTestBase {
    /**
     * Holds the class name seen by waitStarted's poll; the anonymous Callable can assign a field
     * but not a local variable of the method.
     */
    private String started;

    @Test
    public void calculatorShowsInterestAndStoresOpen() throws Exception {
        server.setAuditStatus("HelloKoBe");
        Main3Activity a = start(Main3Activity.class);
        // The calculator opens at an amount of 5000 with 10.50 in interest.
        assertEquals("5000", text(a, R.id.main3_tv));
        assertEquals("总利息: 10.50元", text(a, R.id.main3_rate));
        // OPEN is stored only after the server's status comes back, so it is polled.
        waitOpen(a, 1);
    }

    @Test
    public void interestFollowsEachDayChoiceAndTheSliderSteps() {
        Main3Activity a = start(Main3Activity.class);
        SeekBar sb = (SeekBar) a.findViewById(R.id.sb);
        // Worked values: the second choice gives 21.00 at 5000, twice the opening 10.50; the third
        // gives 90.00 at 10000 and 4.50 at 500, which is 0.9% of the amount both times.
        check(a, R.id.main3_rb2);
        assertEquals("总利息: 21.00元", text(a, R.id.main3_rate));
        // Slider 200 shows 10000 and slider 0 shows 500, and each setProgress recomputes the
        // interest.
        sb.setProgress(200);
        assertEquals("10000", text(a, R.id.main3_tv));
        check(a, R.id.main3_rb3);
        assertEquals("总利息: 90.00元", text(a, R.id.main3_rate));
        sb.setProgress(0);
        assertEquals("500", text(a, R.id.main3_tv));
        assertEquals("总利息: 4.50元", text(a, R.id.main3_rate));
        // Slider 1 with the first choice gives 1.26.
        sb.setProgress(1);
        check(a, R.id.main3_rb1);
        assertEquals("总利息: 1.26元", text(a, R.id.main3_rate));
    }

    @Test
    public void borrowAndSettingsNeedLogin() throws Exception {
        Main3Activity a = start(Main3Activity.class);
        // rb4 is borrowing and rb5 the settings: logged out, both open LoginActivity; logged in,
        // they open NameValidateActivity and MainSettingActivity.
        click(a, R.id.main3_rb4);
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        click(a, R.id.main3_rb5);
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        loginAs("13800000001", "abc123");
        click(a, R.id.main3_rb5);
        assertEquals(MainSettingActivity.class.getName(), nextStarted(a));
        click(a, R.id.main3_rb4);
        assertEquals(NameValidateActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void borrowFollowsOpenAndFirstTimeFlags() throws Exception {
        loginAs("13800000001", "abc123");
        Main3Activity a = start(Main3Activity.class);
        // With the default audit status OPEN becomes 0; then FIRST_SETTING false still routes
        // borrowing to the name form, and clearing FIRST_REVIEW as well routes it to
        // ReviewActivity.
        waitOpen(a, 0);
        SharedPreferenceUtil.putBoolean(a, "FIRST_SETTING", false);
        assertEquals(NameValidateActivity.class.getName(), borrow(a));
        SharedPreferenceUtil.putBoolean(a, "FIRST_REVIEW", false);
        assertEquals(ReviewActivity.class.getName(), borrow(a));

        // A new calculator is started so it reads the changed status and stores OPEN 1; then
        // FIRST_SETTING false leads to Main2Activity, and setting it back to true leads to the
        // name form.
        server.setAuditStatus("HelloKoBe");
        a = start(Main3Activity.class);
        waitOpen(a, 1);
        assertEquals(Main2Activity.class.getName(), borrow(a));
        SharedPreferenceUtil.putBoolean(a, "FIRST_SETTING", true);
        assertEquals(NameValidateActivity.class.getName(), borrow(a));
    }

    @Test
    public void nameAndTwoUploadedPhotosLeadToTheCardForm() throws Exception {
        loginAs("13800000001", "abc123");
        NameValidateActivity n = start(NameValidateActivity.class);
        type(n, R.id.id_et1, "张三");
        // With only the name typed, the button stays disabled.
        assertFalse(n.findViewById(R.id.id_btn).isEnabled());
        type(n, R.id.id_et2, "110101199001011234");
        click(n, R.id.id_btn);
        assertEquals(IDValidateActivity.class.getName(), nextStarted(n));

        IDValidateActivity a = start(IDValidateActivity.class);
        // Both permissions are granted before any photo choice is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // This temp file in the cache directory is what the gallery provider below hands back as
        // the picked image's path.
        final File f = File.createTempFile("front", ".png", a.getCacheDir());
        FileOutputStream out = new FileOutputStream(f);
        out.write("front".getBytes());
        out.close();
        // The provider registered under authority "gallery" answers every query with one row in
        // the requested columns: the temp file's path for /1 and null for any other path.
        ShadowContentResolver.registerProviderInternal("gallery", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] sa, String o) {
                MatrixCursor c = new MatrixCursor(p);
                c.addRow(new Object[]{u.getPath().equals("/1") ? f.getPath() : null});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] sa) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] sa) { return 0; }
        });
        Intent pick = pickPhoto(a, R.id.img_01, R.id.tv_from_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Each failed result is followed by a new pick, whose intent the final, valid result
        // answers.
        for (String noFile : new String[]{"content://gallery/2", "content://none/1"}) { // no path, no provider
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(noFile)));
            pick = pickPhoto(a, R.id.img_01, R.id.tv_from_gallery);
        }
        // Only gallery/1 yields the file; one photo gives the success toast, but the next button
        // stays disabled until the second photo is set.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        waitForToast("设置成功");
        assertFalse(a.findViewById(R.id.validate_btn).isEnabled());

        // A resolvable camera activity is registered for ACTION_IMAGE_CAPTURE, so the take-picture
        // choice can start one.
        ResolveInfo cam = new ResolveInfo();
        cam.activityInfo = new ActivityInfo();
        cam.activityInfo.packageName = "cam";
        cam.activityInfo.name = "cam.Cam";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cam);
        // Clearing the recorded toasts means the next wait needs a fresh "设置成功" rather than the
        // first one.
        ShadowToast.reset();
        Intent shot = pickPhoto(a, R.id.img_02, R.id.tv_take_pic);
        // The capture intent names its output location; the result then carries no data intent.
        assertNotNull(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        waitForToast("设置成功");
        click(a, R.id.validate_btn);
        assertEquals(CardValidateActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void cardFormSavesTheBankCardAndStartsTheCheck() throws Exception {
        loginAs("13800000001", "abc123");
        CardValidateActivity a = start(CardValidateActivity.class);
        fillCard(a, "13912345678");
        click(a, R.id.card_btn);
        // The start comes later, after the card is saved, so it is polled; the form then finishes.
        assertEquals(Monitor01Activity.class.getName(), waitStarted(a));
        assertTrue(a.isFinishing());
        // The server's user record must now hold the bank name, card number, holder name and phone
        // that were entered.
        String user = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder()
                .url(SERVER + "/ejtx/user").build()).execute().body().string();
        for (String s : new String[]{"工商银行", "6222020200112233", "李四", "13912345678"}) {
            assertTrue(user, user.contains(s));
        }
    }

    @Test
    public void cardFormNeedsAllFieldsAndAValidPhone() throws Exception {
        loginAs("13800000001", "abc123");
        CardValidateActivity a = start(CardValidateActivity.class);
        // A number starting with 2 is refused by the phone check.
        fillCard(a, "23912345678");
        type(a, R.id.card_et2, "");
        // Clearing the holder name disables the button again.
        assertFalse(a.findViewById(R.id.card_btn).isEnabled());
        type(a, R.id.card_et2, "李四");
        click(a, R.id.card_btn);
        // The phone is refused with a toast and no activity starts.
        assertEquals("您输入的手机号码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
    }

    @Test
    public void checkRunsToHundredThenReviewWhenOpenIsZero() throws Exception {
        // Snapshot of the Timer threads running before a separate activity is built and destroyed.
        Set<Thread> timers = timers();
        Robolectric.buildActivity(Monitor01Activity.class).setup().destroy(); // its scrolling timer stops too
        // Waits until every Timer thread now alive was already in the snapshot, so the destroyed
        // activity's timer thread has ended.
        waitFor(() -> timers.containsAll(timers()));
        Monitor01Activity m = start(Monitor01Activity.class);
        ListView list = (ListView) m.findViewById(R.id.monitor_list);
        // The scrolling list holds 30 entries.
        assertEquals(30, list.getAdapter().getCount());
        // With OPEN not stored, the check ends by opening ReviewActivity, with the counter at 100
        // and the page finishing.
        assertEquals(ReviewActivity.class.getName(), waitStarted(m));
        assertEquals("100", text(m, R.id.monitor_tv));
        assertTrue(m.isFinishing());

        ReviewActivity r = start(ReviewActivity.class);
        // The review button clears FIRST_REVIEW and goes back to the calculator.
        click(r, R.id.review_click);
        assertFalse(SharedPreferenceUtil.getBoolean(r, "FIRST_REVIEW", true));
        assertEquals(Main3Activity.class.getName(), nextStarted(r));
    }

    @Test
    public void checkLeadsToMonitor02WhenOpenIsOne() throws Exception {
        // OPEN 1 turns the same check's end into Monitor02Activity, whose button clears
        // FIRST_SETTING and opens Main2Activity.
        SharedPreferenceUtil.putInt(RuntimeEnvironment.getApplication(), "OPEN", 1);
        Monitor01Activity m = start(Monitor01Activity.class);
        assertEquals(Monitor02Activity.class.getName(), waitStarted(m));

        Monitor02Activity r = start(Monitor02Activity.class);
        click(r, R.id.monitor2_btn);
        assertFalse(SharedPreferenceUtil.getBoolean(r, "FIRST_SETTING", true));
        assertEquals(Main2Activity.class.getName(), nextStarted(r));
    }

    private static Set<Thread> timers() {
        Set<Thread> out = new HashSet<>();
        // java.util.Timer threads get default names starting with "Timer-", which is how the
        // timers are found.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) out.add(t);
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void check(Activity a, int id) {
        ((RadioButton) a.findViewById(id)).setChecked(true);
    }

    /**
     * Polls the OPEN preference; the -1 default means an unstored value never matches 0 or 1.
     */
    private static void waitOpen(final Activity a, final int open) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SharedPreferenceUtil.getInt(a, "OPEN", -1) == open;
            }
        });
    }

    /**
     * Clicks the borrow choice and returns the started activity's name right away, with no
     * polling.
     */
    private static String borrow(Main3Activity a) {
        click(a, R.id.main3_rb4);
        return nextStarted(a);
    }

    /**
     * Clicks the image to open the photo popup, clicks the chosen entry in the latest popup
     * window, and returns the intent started for a result, which receiveResult then answers.
     */
    private static Intent pickPhoto(Activity a, int img, int choice) {
        click(a, img);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(choice).performClick();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /**
     * Fills every field but the phone and checks that the button is still disabled, so both card
     * tests cover that rule.
     */
    private static void fillCard(Activity a, String phone) {
        type(a, R.id.card_tv1, "工商银行");
        type(a, R.id.card_et1, "6222020200112233");
        type(a, R.id.card_et2, "李四");
        assertFalse(a.findViewById(R.id.card_btn).isEnabled());
        type(a, R.id.card_phone, phone);
    }

    /**
     * Polls until an activity start is recorded and returns its class name from the field.
     */
    private String waitStarted(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (started = nextStarted(a)) != null;
            }
        });
        return started;
    }
}
