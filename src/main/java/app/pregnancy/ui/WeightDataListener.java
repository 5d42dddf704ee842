package app.pregnancy.ui;

import android.widget.Toast;

import com.github.mikephil.charting.data.Entry;
import com.dradanex.mrkt.pregnancytracker.WeightTrackerActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import app.model.WeightEntry;

public class WeightDataListener implements EventListener<QuerySnapshot> {

    public final WeightTrackerActivity activity;

    public WeightDataListener(WeightTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(QuerySnapshot querySnapshot, FirebaseFirestoreException error) {

        // A null or empty snapshot keeps the old lists, but the progress indicator below is still
        // updated. A failed listen says so.
        if (error != null) {
            Toast.makeText(activity, "Something Went Wrong. Please Try Again!", Toast.LENGTH_LONG).show();
        }
        if (querySnapshot != null && !querySnapshot.isEmpty()) {

            activity.weightEntries.clear();
            activity.actualEntries.clear();
            // Weights are kept in kilograms; 2.205 converts them to pounds
            activity.actualEntries.add(new Entry(0, (float) (activity.metric ? activity.weight : activity.weight * 2.205)));

            for (DocumentSnapshot documentSnapshot : querySnapshot.getDocuments()) {

                WeightEntry weightEntry = documentSnapshot.toObject(WeightEntry.class);
                // The week is recomputed from lastPeriodDate, replacing whatever week the document
                // held.
                weightEntry.setWeek(activity.converter.weeksBetween(activity.lastPeriodDate, weightEntry.getDate()));
                activity.weightEntries.add(weightEntry);
                activity.actualEntries.add(new Entry(weightEntry.getWeek(), (float) (activity.metric ? weightEntry.getWeight() : weightEntry.getWeight() * 2.205)));
                // After the loop this holds the last document's weight in kilograms, whatever
                // metric says, so query order decides which entry counts as current.
                activity.currentWeight = weightEntry.getWeight();
            }
            activity.chart.getData().notifyDataChanged();
            activity.adapter.notifyDataSetChanged();
            activity.chart.invalidate();
        }
        // Start 60, current 63 and target 72 pass 3 and 12; in pounds, 6.6 and 26.5, as the ring's
        // text shows the value in the display unit.
        double factor = activity.metric ? 1 : 2.205;
        activity.progressIndicator.setProgress((activity.currentWeight - activity.weight) * factor, (activity.estimatedWeight - activity.weight) * factor);
    }
}
