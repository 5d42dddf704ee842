package app.pregnancy.ui;

import com.github.mikephil.charting.data.Entry;
import com.dradanex.mrkt.pregnancytracker.WeightTrackerActivity;

import app.pregnancy.model.WeightEntry;

public class WeightDataListener implements d.d.c.s.i_2 {

    public final WeightTrackerActivity activity;

    public WeightDataListener(WeightTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object value, d.d.c.s.m error) {
        d.d.c.s.y querySnapshot = (d.d.c.s.y) value;

        // A null or empty snapshot keeps the old lists, but the progress indicator below is still
        // updated.
        if (querySnapshot != null && !querySnapshot.isEmpty()) {

            activity.weights.clear();
            activity.chartEntries.clear();
            // Weights are kept in kilograms; 2.205 converts them to pounds
            activity.chartEntries.add(new Entry(0, (float) (activity.useKg ? activity.startWeight : activity.startWeight * 2.205)));

            for (d.d.c.s.h_2 documentSnapshot : querySnapshot.i()) {

                WeightEntry weightEntry = documentSnapshot.d(WeightEntry.class);
                // The week is recomputed from startDate, replacing whatever week the document
                // held.
                weightEntry.setWeek(activity.dateCalculator.weeksBetween(activity.startDate, weightEntry.getDate()));
                activity.weights.add(weightEntry);
                activity.chartEntries.add(new Entry(weightEntry.getWeek(), (float) (activity.useKg ? weightEntry.getWeight() : weightEntry.getWeight() * 2.205)));
                // After the loop this holds the last document's weight in kilograms, whatever
                // useKg says, so query order decides which entry counts as current.
                activity.currentWeight = weightEntry.getWeight();
            }
            activity.chartView.chartData.b();
            activity.weightsAdapter.notifyDataSetChanged();
            activity.weightsAdapter.invalidate();
        }
        // Start 60, current 63 and target 72 pass 3 and 12.
        activity.progressIndicator.f(activity.currentWeight - activity.startWeight, activity.targetWeight - activity.startWeight);
        double currentWeight = activity.currentWeight;
    }
}
