package app.pregnancy.ui;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

/**
 * Only holds the activity and declares no methods of its own.
 */
public final class ActivityHolder implements i.g.a.b_2 {
    public final DefaultActivity activity;

    public ActivityHolder(DefaultActivity activity) {
        this.activity = activity;
    }
}
