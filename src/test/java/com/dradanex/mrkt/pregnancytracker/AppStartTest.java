/*
 * A Robolectric test of the start path. It finds the launcher through the package manager instead
 * of naming SplashActivity, then runs it and advances the main looper past the splash delay. Each
 * started activity is then built from the intent before it, checking that a user who is not signed
 * in ends on AuthActivity. Screens are saved through TestSupport along the way.
 */
package com.dradanex.mrkt.pregnancytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app starts from its manifest's launcher activity, as Android starts it. Also the
 * README's start command: it saves the screens it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenHomeSendsSignedOutUserToSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loading the class by its component name means that a changed launcher in the manifest
        // fails the assertion below rather than going untested.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        assertEquals(SplashActivity.class, splash.getClass());
        TestSupport.screenshot(splash, "splash");

        // Nothing happens before the delay; after it, home opens and the splash finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 1500 ms matches the delay SplashActivity posts; idling for less leaves no started
        // activity to read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(DefaultActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With no signed-in user, DefaultActivity starts AuthActivity and finishes at once.
        Activity defaultActivity = Robolectric.buildActivity(DefaultActivity.class, home).setup().get();
        Intent auth = shadowOf(defaultActivity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(defaultActivity.isFinishing());

        Activity signIn = Robolectric.buildActivity(AuthActivity.class, auth).setup().visible().get();
        TestSupport.idle();
        // A non-empty file shows the sign-in screen was actually drawn. NATIVE graphics mode makes
        // Robolectric render real pixels.
        assertTrue(TestSupport.screenshot(signIn, "start").length() > 0);
    }
}
