/*
 * Drives the app from its launcher intent under Robolectric with a paused main looper, so delayed
 * work runs only when the test advances the clock. The first test checks that the splash ignores
 * back and starts nothing in its first three seconds. It then checks that the splash has started
 * the main screen and finished by four seconds, and that the main screen's add-call button opens
 * the add-call screen. The second test pauses the splash early and checks that it finishes without
 * starting anything.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_AddCallActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_MainActivity3;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_SplashActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.application.AdApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The launcher's splash, then the main screen, which opens the add-call screen. Run
 * alone (see README) it prints which screen is up.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsSplashThenMainScreen() {
        // Checks that the application Robolectric created for the test is the app's own
        // application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AdApplication);
        // Gives the splash the same intent that a home-screen launch would deliver.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, post-create, resume and visible; anything the splash posts
        // to the main looper stays queued until the clock is advanced.
        ActivityController<FakeCall_SplashActivity> splash = Robolectric.buildActivity(FakeCall_SplashActivity.class, launcher).setup();
        System.out.println("Screen up: " + splash.get().getClass().getSimpleName());

        // Back is swallowed during the splash: the activity must not finish.
        splash.get().onBackPressed();
        assertFalse(splash.get().isFinishing());
        // Advancing three seconds runs every task due by then, and nothing is started yet, so the
        // splash delay is longer than three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());

        // One more second, four in all, passes the delay, so it falls between three and four
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(FakeCall_MainActivity3.class.getName(), started.getComponent().getClassName());
        // The splash finishes itself after starting the main screen, so back from there does not
        // return to it.
        assertTrue(splash.get().isFinishing());
        // The main screen is built from the intent the splash sent, so it sees whatever extras the
        // splash put on it.
        FakeCall_MainActivity3 main = Robolectric.buildActivity(FakeCall_MainActivity3.class, started).setup().get();
        System.out.println("Screen up after 4 s: " + main.getClass().getSimpleName());

        main.findViewById(R.id.btnaddcall).performClick();
        assertEquals(FakeCall_AddCallActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pausedSplashFinishesAndStartsNothing() {
        ActivityController<FakeCall_SplashActivity> splash = Robolectric.buildActivity(FakeCall_SplashActivity.class).setup();
        // Pausing before the delay ends makes the splash finish at once.
        splash.pause();
        assertTrue(splash.get().isFinishing());
        // Five seconds is past the point where an unpaused splash starts the main screen, so the
        // null below shows the pending start does not happen after a pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
