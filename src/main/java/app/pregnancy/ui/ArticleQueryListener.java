/*
 * Handles each profile snapshot: copies its two dates into the activity and refreshes progress if
 * weeks are loaded. When both dates are set, it queries up to five articles for the weeks after
 * the current one and hands them to an ArticlesLoadListener on the main thread. Otherwise it shows
 * the setup layout and starts SetUpActivity. A null document or a profile that maps to null does
 * nothing, and the error argument is never read.
 */
package app.pregnancy.ui;

import android.content.Intent;
import android.view.View;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.dradanex.mrkt.pregnancytracker.SetUpActivity;

import app.model.UserProfile;

import java.util.Objects;

public final class ArticleQueryListener implements EventListener<DocumentSnapshot> {
    public final DefaultActivity activity;
    
    @Override
    public final void onEvent(DocumentSnapshot doc, FirebaseFirestoreException error) {
        Objects.requireNonNull(activity);
        if (doc != null) {
            UserProfile profile = doc.toObject(
                UserProfile.class
        );
            if (profile != null) {
                activity.dueDate = profile.getUdd();
                activity.lastMenstrualDate = profile.getUmd();
                 // updateProgress needs the week list that DataLoadListener fills. If that list is
                 // still empty here, DataLoadListener makes the call itself once it loads and
                 // dueDate is set.
                 if (!activity.weeks.isEmpty()) {
                     activity.updateProgress();
                 }
                // Both dates must be non-zero to load articles. Otherwise the setup layout is
                // shown and SetUpActivity is started.
                if (activity.dueDate != 0L && activity.lastMenstrualDate != 0L) {
                    activity.setupLayout.setVisibility(
                        View.GONE
                );

                    int currentWeek = activity.cycleCalculator.weeksSince(activity.lastMenstrualDate);

                    // The cap keeps the query inside weeks 39 to 42 at most: a current week of 41
                    // becomes 38, giving a start of 39 and an end of 43.
                    if(currentWeek > 38){
                        currentWeek = 38;
                    }

                    // The range is half-open and four weeks wide: current week 12 asks for wk 13,
                    // 14, 15 and 16.
                    int startWeek = currentWeek + 1;
                    int endWeek = startWeek + 4;

                    // Firestore needs the first orderBy on the field that has range filters, so wk
                    // must come before last.
                    activity.firestore.collection("articles")
                            .whereGreaterThanOrEqualTo(
                        "wk",
                        startWeek
                )
                            .whereLessThan(
                        "wk",
                        endWeek
                )
                            .orderBy( "wk" )
                            .orderBy("last")
                            .limit(5L)
                            .get()
                            .addOnSuccessListener(
                        TaskExecutors.MAIN_THREAD,
                        new ArticlesLoadListener(activity)
                );
                } else {
                    activity.setupLayout.setVisibility(
                        View.VISIBLE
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
