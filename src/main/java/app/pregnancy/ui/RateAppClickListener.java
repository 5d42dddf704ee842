/*
 * Dialog button handler that sends the user to the app's store listing, then sets the review flag
 * in the preferences and dismisses the dialog.
 */
package app.pregnancy.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

import java.util.Objects;

public final class RateAppClickListener implements DialogInterface.OnClickListener {
    public final DefaultActivity activity;

    public RateAppClickListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Objects.requireNonNull(activity);

        try {
            // Tries the store app first through a market URI. When no activity handles that URI,
            // the same listing opens through a web URL.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }

        // The flag is written after either launch, so it is set even when only the web fallback
        // ran.
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putBoolean("review", true);
        editor.apply();
        dialog.dismiss();
    }
}
