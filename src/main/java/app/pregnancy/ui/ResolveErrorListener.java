package app.pregnancy.ui;

import android.content.IntentSender;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;

import java.util.Objects;

public final class ResolveErrorListener implements OnSuccessListener<AppUpdateInfo> {
    public final DefaultActivity activity;

    public ResolveErrorListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo result) {
        DefaultActivity activity = this.activity;
        // The call goes ahead only when an update is available (2) and a flexible update is
        // allowed. A SendIntentException is only printed and then dropped.
        AppUpdateInfo it = result;
        // Throws NullPointerException if the listener was built with a null activity.
        Objects.requireNonNull(activity);
        if (it.updateAvailability() == 2) {
            if
            (it.isUpdateTypeAllowed(
            AppUpdateType.FLEXIBLE
        )) {
                try {
                    activity.inAppUpdateManager.startUpdateFlowForResult(
                        it,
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
