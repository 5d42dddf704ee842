package app.pregnancy.ui;

import android.content.Intent;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.dradanex.mrkt.pregnancytracker.SetUpActivity;

import app.pregnancy.model.UserDates;

import java.util.Objects;

public final class ArticleQueryListener implements d.d.c.s.i_2 {
    public final DefaultActivity activity;
    
    @Override
    public final void a(Object value, d.d.c.s.m error) {
        DefaultActivity activity = this.activity;
        d.d.c.s.h_2 doc = (d.d.c.s.h_2) value;
        Objects.requireNonNull(activity);
        // A null document or an unconvertible one leaves the activity untouched.
        if (doc != null) {
            UserDates it = doc.d(
                UserDates.class
        );
            if (it != null) {
                activity.dueDate = it.getUdd();
                activity.lastMenstrualDate = it.getUmd();
                 // This covers the case where the weeks arrived first. DataLoadListener covers the
                 // reverse order.
                 if (!activity.weeks.isEmpty()) {
                     activity.updateProgress();
                 }
                // Both dates must be non-zero to load articles. Otherwise the setup layout is
                // shown (0 is View.VISIBLE) and SetUpActivity is started.
                if (activity.dueDate != 0L && activity.lastMenstrualDate != 0L) {
                    activity.setupLayout.setVisibility(
                        8
                );

                    int currentWeek = activity.cycleCalculator.weeksSince(activity.lastMenstrualDate);

                    // The cap keeps the window at or below wk 42. Week 38 gives wk 39 to 42, and
                    // week 20 gives wk 21 to 24.
                    if(currentWeek > 38){
                        currentWeek = 38;
                    }

                    int startWeek = currentWeek + 1;
                    int endWeek = startWeek + 4;

                    // Filters wk with startWeek inclusive and endWeek exclusive. Results go to
                    // ArticlesLoadListener.
                    activity.firestore.a("articles")
                            .m(
                        d.d.c.s.k_2.a("wk"),
                        d.d.c.s.i0.t.a_2.GREATER_THAN_OR_EQUAL,
                        startWeek
                )
                            .m(
                        d.d.c.s.k_2.a("wk"),
                        d.d.c.s.i0.t.a_2.LESS_THAN,
                        endWeek
                )
                            .f( "wk" )
                            .f("last")
                            .d(5L)
                            .c()
                            .h(
                        d.d.a.b.m.l.a,
                        new ArticlesLoadListener(activity)
                );
                } else {
                    activity.setupLayout.setVisibility(
                        0
                );
                    activity.startActivity(
                            new Intent(activity, SetUpActivity.class)
                    );
                }
            }
        }
    }

    public ArticleQueryListener(DefaultActivity activity) {
        this.activity = activity;
    }
}
