/*
 * Shared setup for the Robolectric UI tests. Before each test it starts ApiServer the first time
 * only, on the port taken from SERVER. It then resets the server's data, sets the audit status to
 * CHECKING, and clears the app's cached user and every sticky EventBus event. The helpers start
 * activities, type and click, read the next started activity, and run the main looper until
 * network answers arrive. loginAs creates an account through the app's own HTTP client.
 */
package evtetro.dcloud.io.jdbaicode2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import evtetro.dcloud.io.jdbaicode2.pojo.UserInfoBean;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in (the app reaches it through the http.proxyHost/Port setting) and
 * resets the app's static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;
    /** The stand-in itself, for a test's own calls (the app's calls reach it through the proxy setting). */
    protected static final String SERVER = "http://127.0.0.1:" + Integer.getInteger("http.proxyPort", 8081);

    @Before
    public void resetServerAndApp() throws Exception {
        if (server == null) {
            // The port is the text after the last colon of SERVER, for example 8081 when
            // http.proxyPort is not set.
            server = ApiServer.start(Integer.parseInt(SERVER.substring(SERVER.lastIndexOf(':') + 1)));
        }
        // reset runs before every test, so each test starts from the server's reset state.
        server.reset();
        server.setAuditStatus("CHECKING");
        // The cached user and the sticky events are static and outlive a test, so they are cleared
        // here as well.
        MyApplication.userInfo = null;
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. Each pass runs pending main-looper tasks, checks the condition,
        // then sleeps 10 ms so answers from other threads can post back. The condition is checked
        // once more after the deadline passes before the assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares only the latest toast. If that toast already shows the text before the
                // action, the wait ends at once, so callers reset toasts before waiting for a text
                // that may repeat.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        // setup drives the activity through create, start, post-create, resume and visible, so its
        // views exist and its onResume work has run.
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> cls) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Setting the text fires the field's watchers, so screens that enable buttons from input react
     * as if the user had typed.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick would fire the listener even on a disabled view, so a disabled view fails
        // the test instead.
        assertTrue("not clickable", view.isEnabled());
        view.performClick();
    }

    protected static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Removes the next started intent from the queue. Returns its target class name, or its
        // action when it has no component (such as a permission request or a view URL), or null
        // when nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Registers and logs in through the app's own HTTP client, so its cookie store keeps the token. */
    protected static void loginAs(String phone, String password) throws Exception {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Requests an smsType "1" code, registers with the code the server stored, then logs in;
        // each call must return a 2xx status.
        post(client, "sms/code", new FormBody.Builder().add("phone", phone).add("smsType", "1").build());
        post(client, "user/register", new FormBody.Builder().add("phone", phone).add("password", password)
                .add("confirmPassword", password).add("smsCode", server.smsCode(phone, "1")).add("smsType", "1")
                .add("userSource", "1").build());
        post(client, "user/login", new FormBody.Builder().add("phone", phone).add("password", password)
                .add("userSource", "1").build());
        // These calls bypass the login screen, so the cached phone is set by hand.
        UserInfoBean.InfoBean info = new UserInfoBean.InfoBean();
        info.phone = phone;
        MyApplication.setUserInfo(info);
    }

    private static void post(OkHttpClient client, String path, FormBody body) throws Exception {
        Request request = new Request.Builder().url(SERVER + "/ejtx/" + path).post(body).build();
        // try-with-resources closes the response; a non-2xx answer fails with the path and the
        // status code.
        try (Response response = client.newCall(request).execute()) {
            assertTrue(path + ": " + response.code(), response.isSuccessful());
        }
    }
}
