package app.pregnancy.ui;

import android.content.IntentSender;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

import java.util.Objects;

public final class ResolveErrorListener implements d.d.a.d.a.h.b_2 {
    public final DefaultActivity activity;

    public ResolveErrorListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(Object result) {
        DefaultActivity activity = this.activity;
        // The call goes ahead only when it.o() is 2 and it.j(c(0)) is non-null. A
        // SendIntentException is only printed and then dropped.
        d.d.a.d.a.a.a_2 it = (d.d.a.d.a.a.a_2) result;
        // Throws NullPointerException if the listener was built with a null activity.
        Objects.requireNonNull(activity);
        if (it.o() == 2) {
            if
            (it.j(
            d.d.a.d.a.a.c_2.c(0)
        ) != null) {
                try {
                    activity.inAppUpdateManager.d(
                        it,
                        0,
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
