/*
 * On each click, calls completeUpdate on the in-app update manager of the activity this listener
 * was built with.
 */
package app.pregnancy.ui;

import android.view.View;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final DefaultActivity activity;

    public ActionClickListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.inAppUpdateManager.completeUpdate();
    }
}
