/*
 * Checks the splash screen's timed hand-off: the logo shows, then after the delay the splash
 * starts ConfigActivity when no site is saved in its preferences, or MainActivity when one is, and
 * finishes itself.
 */
package br.com.pelleto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import br.com.pelleto.R;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private SplashScreen launchAndWait(Duration wait) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Runs the main looper's queued tasks up to the given time, so the splash's delayed start
        // runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        return splash;
    }

    @Test
    public void showsTheLogoThenOpensConfigWhenNoSiteIsSaved() {
        // At 2900 ms nothing has started yet; 100 ms more, 3000 ms in all, opens the next screen.
        SplashScreen splash = launchAndWait(Duration.ofMillis(2900));
        assertTrue(splash.findViewById(R.id.imgLogo).isShown());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ConfigActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensMainWhenASiteIsSaved() {
        // commit, unlike apply, writes synchronously, so the site is stored before the activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences(SplashScreen.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("urlSite", "https://example.com").commit();
        SplashScreen splash = launchAndWait(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
