package app.pregnancy.ui;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

import java.util.Objects;

/**
 * Only status 11 shows the snackbar; every other status is ignored.
 */
public final class DefaultStatusListener implements d.d.a.d.a.h.b_2 {
    public final DefaultActivity activity;

    public DefaultStatusListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(Object result) {
        DefaultActivity a = this.activity;
        d.d.a.d.a.a.a_2 appUpdateInfo = (d.d.a.d.a.a.a_2) result;
        // Fails at once if the listener was built without an activity.
        Objects.requireNonNull(a);
        // Install status 11: the update has been downloaded
        if (appUpdateInfo.l() == 11) {
            a.showUpdateSnackbar();
        }
    }
}
