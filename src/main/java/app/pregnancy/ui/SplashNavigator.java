/*
 * Opens DefaultActivity from the splash screen, then finishes the splash activity so Back does not
 * return to it.
 */
package app.pregnancy.ui;

import android.content.Intent;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.dradanex.mrkt.pregnancytracker.SplashActivity;

public class SplashNavigator implements Runnable {

    public final SplashActivity splashActivity;

    public SplashNavigator(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {

        splashActivity.startActivity(new Intent(splashActivity, DefaultActivity.class));
        splashActivity.finish();
    }
}
