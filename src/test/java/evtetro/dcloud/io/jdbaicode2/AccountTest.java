/*
 * Robolectric tests of the account screens, run against ApiServer. They cover login, registering,
 * password recovery and change, the settings screen before and after login, a login that survives
 * an app restart, and the phone and password rules. Most tests first create an account with
 * loginAs, drive screens with type and click, and wait for the server's answer by its toast. They
 * then check the static login state, the sticky LoginSuccessMsg and which activity starts next.
 * SMS codes are read back from the server by phone and type: "1" when registering and "2" when
 * recovering.
 */
package evtetro.dcloud.io.jdbaicode2;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import evtetro.dcloud.io.jdbaicode2.activity.*;
import evtetro.dcloud.io.jdbaicode2.msg.LoginSuccessMsg;
import evtetro.dcloud.io.jdbaicode2.utils.SharedPreferenceUtil;

import static evtetro.dcloud.io.jdbaicode2.utils.ValidateUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    /**
     * PW and NEW both fit the 6 to 16 letters-or-digits rule, so only the server decides whether a
     * password is right.
     */
    static final String PHONE = "13800138000", PW = "abc123", NEW = "xyz789";

    @Test
    public void logInStoresTheUserAndPostsLogin() throws Exception {
        // Creates the account, then clears the stored login so the screen starts logged out.
        loginAs(PHONE, PW);
        MyApplication.clearCookieAndUserInfo();
        LoginActivity a = start(LoginActivity.class);
        View btn = a.findViewById(R.id.login_btn);
        type(a, R.id.login_phone, PHONE);
        // With only the phone typed, the login button stays disabled.
        assertFalse(btn.isEnabled());
        login(a, PHONE, PW, "登录成功");
        assertTrue(MyApplication.isLogin());
        MyApplication.userInfo = null; // read back from prefs
        assertEquals(PHONE, MyApplication.getUserInfo().phone);
        // A successful login posts a sticky LoginSuccessMsg whose login is LOGIN, so screens
        // opened later can still receive it.
        assertEquals("LOGIN", sticky());
        assertTrue(a.isFinishing());
        // Wallet info exists after login, and clearCookieAndUserInfo removes it as well.
        assertNotNull(MyApplication.getWalletInfoBean());
        MyApplication.clearCookieAndUserInfo();
        assertNull(MyApplication.getWalletInfoBean());
    }

    @Test
    public void registerRequestsACodeCountsDownAndOpensLogin() throws Exception {
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.register_phone, PHONE);
        click(a, R.id.register_achiveecode);
        // code waits for the sent-code toast before asking the server, so the stored code exists
        // when it is read.
        String code = code(PHONE, "1");
        TextView get = a.findViewById(R.id.register_achiveecode);
        // While counting down, the button shows a label ending in "s后重新获取" and is disabled.
        assertTrue(get.getText().toString().endsWith("s后重新获取"));
        assertFalse(get.isEnabled());
        // Advancing the main looper clock by 61 seconds lets the countdown finish and restores the
        // original label and the enabled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(get.isEnabled());
        type(a, R.id.register_ecode, code);
        type(a, R.id.register_password, PW);
        click(a, R.id.register_register);
        waitForToast("注册成功,请登录");
        // Registering starts the login screen, and the last step proves the new account logs in
        // with PW.
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        login(start(LoginActivity.class), PHONE, PW, "登录成功");
    }

    @Test
    public void findPasswordSetsANewPassword() throws Exception {
        // Recovery needs an existing account and uses the type "2" code.
        loginAs(PHONE, PW);
        FindPassWordActivity a = start(FindPassWordActivity.class);
        type(a, R.id.find_phone, PHONE);
        click(a, R.id.find_achiveecode);
        type(a, R.id.find_ecode, code(PHONE, "2"));
        type(a, R.id.find_password, NEW);
        type(a, R.id.find_password_confirm, NEW);
        click(a, R.id.find_btn);
        waitForToast("找回密码成功,请登录");
        // Success closes the screen, and the account then logs in with NEW.
        assertTrue(a.isFinishing());
        login(start(LoginActivity.class), PHONE, NEW, "登录成功");
    }

    @Test
    public void changePasswordSetsANewPassword() throws Exception {
        loginAs(PHONE, PW);
        ChangePassWordActivity a = start(ChangePassWordActivity.class);
        type(a, R.id.et_change1, PW);
        type(a, R.id.et_change2, NEW);
        // The button stays disabled until the confirmation field is filled.
        assertFalse(a.findViewById(R.id.change_btn).isEnabled());
        type(a, R.id.et_change3, NEW);
        click(a, R.id.change_btn);
        waitForToast("重置密码成功");
        assertTrue(a.isFinishing());
        login(start(LoginActivity.class), PHONE, NEW, "登录成功");
    }

    @Test
    public void settingsLoggedOutAsksForLoginThenShowsThePhoneAfterLogin() throws Exception {
        loginAs(PHONE, PW);
        MyApplication.clearCookieAndUserInfo();
        MainSettingActivity s = start(MainSettingActivity.class);
        // Logged out, settings shows the mainset_ll block and hides ll_loginin.
        assertEquals(View.VISIBLE, s.findViewById(R.id.mainset_ll).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ll_loginin).getVisibility());
        // click1, click2 and click4 need a login: each shows the not-logged-in toast and starts
        // nothing, three toasts in all. click3 and the register and login buttons open their
        // screens freely.
        for (int id : new int[]{R.id.click1, R.id.click2, R.id.click4}) {
            click(s, id);
            assertNull(nextStarted(s));
            assertEquals("您尚未登录,请先登录", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(3, ShadowToast.shownToastCount());
        assertNext(s, R.id.click3, AboutUsActivity.class);
        assertNext(s, R.id.btn_register, RegisterActivity.class);
        assertNext(s, R.id.btn_login, LoginActivity.class);
        // Logging in on a separate login screen updates the settings screen that is already open:
        // the two blocks swap and the phone appears.
        login(start(LoginActivity.class), PHONE, PW, "登录成功");
        assertEquals(View.GONE, s.findViewById(R.id.mainset_ll).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_loginin).getVisibility());
        assertEquals(PHONE, ((TextView) s.findViewById(R.id.login_tv)).getText().toString());

        // With the OPEN preference set to 1, a new settings screen hides click1 and click2 but
        // keeps click3 visible.
        SharedPreferenceUtil.putInt(s, "OPEN", 1);
        s = start(MainSettingActivity.class);
        assertEquals(View.GONE, s.findViewById(R.id.click1).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.click2).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.click3).getVisibility());
    }

    @Test
    public void loginSurvivesAnAppRestartUntilLogoutInSettings() throws Exception {
        loginAs(PHONE, PW);
        // Dropping the cached user before onCreate runs again checks that both the login and the
        // phone come back from saved state.
        MyApplication.userInfo = null;
        RuntimeEnvironment.getApplication().onCreate(); // restart: a new cookie store over the saved prefs
        assertTrue(MyApplication.isLogin());
        MainSettingActivity s = start(MainSettingActivity.class);
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_loginin).getVisibility());
        assertEquals(PHONE, ((TextView) s.findViewById(R.id.login_tv)).getText().toString());
        // Once logged in, the three guarded entries open their screens.
        assertNext(s, R.id.click1, JieHistoryActivity.class);
        assertNext(s, R.id.click2, PayHistoryActivity.class);
        assertNext(s, R.id.click4, AdviceActivity.class);
        // Logging out clears the user, posts QUIT as the sticky message and closes settings. A
        // second restart then confirms the logged-out state was saved.
        click(s, R.id.loginout);
        waitForToast("退出登录成功");
        assertFalse(MyApplication.isLogin());
        assertNull(MyApplication.getUserInfo());
        assertEquals("QUIT", sticky());
        assertTrue(s.isFinishing());
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(MyApplication.isLogin());
    }

    @Test
    public void phoneAndPasswordRules() {
        assertTrue(validatePhoneNum("13800138000"));
        // Rejects null, 10 digits, 12 digits, a leading 2 and a trailing letter.
        for (String p : new String[]{null, "1380013800", "138001380001", "23800138000", "1380013800a"})
            assertFalse(p, validatePhoneNum(p));
        // Lengths 6 and 16 pass. A length of 5 or 17, a space, an underscore and Chinese
        // characters all fail.
        assertTrue(validatePassword("abc123") && validatePassword("Abcdefgh12345678"));
        for (String p : new String[]{null, "abc12", "Abcdefgh123456789", "abc 123", "abc_123", "密码abc123"})
            assertFalse(p, validatePassword(p));
    }

    @Test
    public void registerRejectsARegisteredPhoneAWrongCodeAndAnInvalidPassword() throws Exception {
        // Because the phone is already registered, asking for a code is refused with "手机号已注册".
        loginAs(PHONE, PW);
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.register_phone, PHONE);
        click(a, R.id.register_achiveecode);
        waitForToast("手机号已注册");
        // A new phone with a made-up code reaches the server and is refused on the code.
        type(a, R.id.register_phone, "13900139000");
        type(a, R.id.register_ecode, "000000");
        type(a, R.id.register_password, PW);
        click(a, R.id.register_register);
        waitForToast("验证码错误");
        // A 3-character password is refused without a request: the toast is checked without
        // waiting, the field is emptied and no screen starts.
        type(a, R.id.register_password, "abc");
        click(a, R.id.register_register);
        assertTrue(ShadowToast.showedToast("密码不合法"));
        assertEquals("", ((TextView) a.findViewById(R.id.register_password)).getText().toString());
        assertNull(nextStarted(a));
    }

    @Test
    public void findPasswordRejectsAnUnknownPhoneAMismatchAndAnInvalidPassword() throws Exception {
        // No loginAs here, so the server does not know the phone.
        FindPassWordActivity a = start(FindPassWordActivity.class);
        type(a, R.id.find_phone, PHONE);
        click(a, R.id.find_achiveecode);
        waitForToast("手机号尚未已注册");
        // Mismatched passwords are caught before any request. The toast is checked without
        // waiting, and only the confirmation field is cleared.
        type(a, R.id.find_ecode, "000000");
        type(a, R.id.find_password, NEW);
        type(a, R.id.find_password_confirm, PW);
        click(a, R.id.find_btn);
        assertTrue(ShadowToast.showedToast("密码不一致"));
        assertEquals(NEW, text(a, R.id.find_password));
        assertEquals("", text(a, R.id.find_password_confirm));
        // The hyphen breaks the password rule, so the first field is emptied and the screen stays
        // open.
        type(a, R.id.find_password, "ab-123");
        type(a, R.id.find_password_confirm, "ab-123");
        click(a, R.id.find_btn);
        assertTrue(ShadowToast.showedToast("密码不合法"));
        assertEquals("", text(a, R.id.find_password));
        assertFalse(a.isFinishing());
        // The server holds no type "2" code for this phone, because the code request was refused.
        assertNull(server.smsCode(PHONE, "2"));
    }

    @Test
    public void wrongPasswordsShowTheServersText() throws Exception {
        // A wrong old password shows the server's message and leaves the screen open.
        loginAs(PHONE, PW);
        ChangePassWordActivity c = start(ChangePassWordActivity.class);
        type(c, R.id.et_change1, NEW);
        type(c, R.id.et_change2, NEW);
        type(c, R.id.et_change3, NEW);
        click(c, R.id.change_btn);
        waitForToast("原密码错误");
        assertFalse(c.isFinishing());
        MyApplication.clearCookieAndUserInfo();
        LoginActivity a = start(LoginActivity.class);
        // NEW was never set, so login fails with the server's text: there is no login, no sticky
        // message, and the screen stays open.
        login(a, PHONE, NEW, "手机号或密码错误");
        assertFalse(MyApplication.isLogin());
        assertNull(sticky());
        assertFalse(a.isFinishing());
    }

    /**
     * Fills both fields, taps login and waits for the expected toast, which may be the success
     * text or the server's error text.
     */
    private static void login(LoginActivity a, String phone, String pw, String toast) throws Exception {
        type(a, R.id.login_phone, phone);
        type(a, R.id.login_password, pw);
        click(a, R.id.login_btn);
        waitForToast(toast);
    }

    /**
     * Waits for "验证码已发送" first so the server has issued the code, then reads the code by phone and
     * type.
     */
    private static String code(String phone, String type) throws Exception {
        waitForToast("验证码已发送");
        return server.smsCode(phone, type);
    }

    private static void assertNext(Activity a, int id, Class<?> next) {
        click(a, id);
        assertEquals(next.getName(), nextStarted(a));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the login field of the sticky LoginSuccessMsg, or null when none has been posted.
     */
    private static String sticky() {
        LoginSuccessMsg m = EventBus.getDefault().getStickyEvent(LoginSuccessMsg.class);
        return m == null ? null : m.login;
    }
}
