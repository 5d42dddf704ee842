/*
 * Replaces the activity's week list with the documents of a successful query, mapped to
 * WeekContent in query order. It then refreshes progress if a due date is known and hides the
 * loading bar. An empty result leaves the list and the bar untouched.
 */
package app.pregnancy.ui;

import android.view.View;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import app.model.WeekContent;

import java.util.Objects;

public final class DataLoadListener implements OnSuccessListener<QuerySnapshot> {
    public final DefaultActivity activity;

    @Override
    public final void onSuccess(QuerySnapshot snapshot) {
        Objects.requireNonNull(activity);
        if (!snapshot.isEmpty()) {
            // Clearing first stops a repeated load from doubling the list.
            activity.weeks.clear();
            for (DocumentSnapshot doc : snapshot.getDocuments()) {
                WeekContent week = doc.toObject(
                    WeekContent.class
            );
                activity.weeks.add(
                    week
            );
            }
            if (activity.dueDate != 0L) {
                activity.updateProgress();
            }
            activity.loadingBar.setVisibility(
                View.GONE
        );
        }
    }

    public DataLoadListener(DefaultActivity activity) {
        this.activity = activity;
    }
}
