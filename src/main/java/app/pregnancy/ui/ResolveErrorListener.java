package app.pregnancy.ui;

import android.content.IntentSender;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.Objects;

public final class ResolveErrorListener implements OnSuccessListener<AppUpdateInfo> {
    public final DefaultActivity activity;

    public ResolveErrorListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo appUpdateInfo) {
        // The call goes ahead only when an update is available and a flexible update is
        // allowed. A SendIntentException is only printed and then dropped.
        // Throws NullPointerException if the listener was built with a null activity.
        Objects.requireNonNull(activity);
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if
            (appUpdateInfo.isUpdateTypeAllowed(
            AppUpdateType.FLEXIBLE
        )) {
                try {
                    activity.inAppUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        activity,
                        122
                );
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
