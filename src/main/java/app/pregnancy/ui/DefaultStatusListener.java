package app.pregnancy.ui;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import java.util.Objects;

/**
 * Only status 11 shows the snackbar; every other status is ignored.
 */
public final class DefaultStatusListener implements OnSuccessListener<AppUpdateInfo> {
    public final DefaultActivity activity;

    public DefaultStatusListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo result) {
        DefaultActivity a = this.activity;
        AppUpdateInfo appUpdateInfo = result;
        // Fails at once if the listener was built without an activity.
        Objects.requireNonNull(a);
        // Install status 11: the update has been downloaded
        if (appUpdateInfo.installStatus() == 11) {
            a.showUpdateSnackbar();
        }
    }
}
