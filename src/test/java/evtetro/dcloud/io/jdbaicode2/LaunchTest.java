/*
 * Checks launch routing. On a first launch, GuideActivity passes straight to SplashActivity, whose
 * button records FIRST_OPEN and opens the calculator Main3Activity. Once FIRST_OPEN is stored, the
 * guide opens Main3Activity itself after a two-second delay.
 */
package evtetro.dcloud.io.jdbaicode2;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

import evtetro.dcloud.io.jdbaicode2.utils.SharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideWhoseButtonOpensTheCalculator() {
        GuideActivity guide = start(GuideActivity.class);
        // Without FIRST_OPEN stored, the guide starts the splash at once and finishes.
        assertEquals(SplashActivity.class.getName(), nextStarted(guide));
        assertTrue(guide.isFinishing());

        SplashActivity splash = start(SplashActivity.class);
        click(splash, R.id.splash_btn);
        assertTrue(SharedPreferenceUtil.getBoolean(splash, "FIRST_OPEN", false));
        assertEquals(Main3Activity.class.getName(), nextStarted(splash));
    }

    @Test
    public void laterLaunchOpensTheCalculatorAfterTwoSeconds() {
        SharedPreferenceUtil.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "FIRST_OPEN", true);
        GuideActivity guide = start(GuideActivity.class);
        assertNull(nextStarted(guide));
        assertFalse(guide.isFinishing());
        // Advances the paused main looper's clock by two seconds, which runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Main3Activity.class.getName(), nextStarted(guide));
    }
}
