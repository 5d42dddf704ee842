/*
 * Reacts to a successful app update status query for DefaultActivity by offering a downloaded
 * update through the activity's snackbar.
 */
package app.pregnancy.ui;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;

import java.util.Objects;

/**
 * Only the downloaded status shows the snackbar; every other status is ignored.
 */
public final class DefaultStatusListener implements OnSuccessListener<AppUpdateInfo> {
    public final DefaultActivity activity;

    public DefaultStatusListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo appUpdateInfo) {
        // Throws NullPointerException here if the listener was built with a null activity, before
        // the status is read.
        Objects.requireNonNull(activity);
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            activity.showUpdateSnackbar();
        }
    }
}
