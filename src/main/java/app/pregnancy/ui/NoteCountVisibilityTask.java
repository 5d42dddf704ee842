/*
 * Runnable that shows the activity's hotlistHot view when the stored note_count preference is
 * above zero, and hides it when it is zero or missing.
 */
package app.pregnancy.ui;

import android.view.View;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

public class NoteCountVisibilityTask implements Runnable {
    public final DefaultActivity activity;
    public NoteCountVisibilityTask(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.prefs.getInt("note_count", 0) == 0) {
            activity.hotlistHot.setVisibility(View.INVISIBLE);
        } else {
            activity.hotlistHot.setVisibility(View.VISIBLE);
        }
    }
}
