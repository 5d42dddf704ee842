package app.pregnancy.ui;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

import app.pregnancy.model.WeekContent;

import java.util.Objects;

/**
 * Replaces activity.weeks with every document of the result as a WeekContent. An empty result
 * changes nothing, and the loading bar stays as it was.
 */
public final class DataLoadListener implements d.d.a.b.m.g_2 {
    public final DefaultActivity activity;

    @Override
    public final void b(Object result) {
        DefaultActivity activity = this.activity;
        d.d.c.s.y snapshot = (d.d.c.s.y) result;
        Objects.requireNonNull(activity);
        if (!snapshot.isEmpty()) {
            activity.weeks.clear();
            for (d.d.c.s.h_2 doc : snapshot.i()) {
                WeekContent it = (WeekContent) doc.d(
                    WeekContent.class
            );
                activity.weeks.add(
                    it
            );
            }
            // ArticleQueryListener calls updateProgress when weeks is non-empty. This side waits
            // for a non-zero dueDate, so whichever listener runs second triggers it.
            if (activity.dueDate != 0L) {
                activity.updateProgress();
            }
            // 8 is View.GONE.
            activity.loadingBar.setVisibility(
                8
        );
        }
    }

    public DataLoadListener(DefaultActivity activity) {
        this.activity = activity;
    }
}
