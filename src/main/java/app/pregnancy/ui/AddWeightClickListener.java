package app.pregnancy.ui;

import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dradanex.mrkt.pregnancytracker.WeightTrackerActivity;

import app.pregnancy.ui.model.WeightEntry;

import java.util.Collections;
import java.util.Comparator;

/**
 * Adds one weight entry for the selected date, accepted only from 10 kg below to 20 kg above the
 * profile weight.
 */
public class AddWeightClickListener implements View.OnClickListener {
    public final WeightTrackerActivity activity;
    public final TextInputEditText weightInput;
    public final TextInputLayout weightLayout;

    public AddWeightClickListener(WeightTrackerActivity activity, TextInputEditText weightInput, TextInputLayout weightLayout) {
        this.activity = activity;
        this.weightInput = weightInput;
        this.weightLayout = weightLayout;
    }

    @Override
    public void onClick(View v) {
        String weight = String.valueOf(this.weightInput.getText());
        double w = Double.parseDouble(weight.isEmpty() ? "0" : weight);

        boolean valid = true;
        // With a profile weight of 70 kg, 60 to 90 kg pass, or 132.3 to 198.45 lb.
        if(activity.metricUnits) {
            if (w > activity.weight + 20 || w < activity.weight - 10) {
                weightLayout.setError("This weight is not possible based on your BMI");
                valid = false;
            }
        } else {
            // Same range as above, converted from kilograms to pounds
            if (w > (this.activity.weight + 20.0) * 2.205) {
                weightLayout.setError("This weight is not possible based on your BMI");
                valid = false;
            } else if (w < (this.activity.weight - 10.0) * 2.205) {
                weightLayout.setError("This weight is not possible based on your BMI");
                valid = false;
            }
        }
        if(valid) {
            WeightEntry weightEntry = new WeightEntry();
            // Whole weeks since the last period, truncated: 20 days gives 2.86, stored as 2. A
            // date not after the last period gives week 0.
            weightEntry.setWeek(activity.lastPeriodDate < activity.selectedDate ? (int) ((((activity.selectedDate - activity.lastPeriodDate) / (1000 * 60 * 60 * 24f)) / 7)) : 0);
            weightEntry.setDate(activity.selectedDate);
            // Entries always hold kilograms.
            weightEntry.setWeight(activity.metricUnits ? w : w / 2.205);
            activity.weightEntries.add(weightEntry);
            // Keeps the list ordered by date after the append; entries with equal dates keep their
            // order.
            Collections.sort(activity.weightEntries, new Comparator<WeightEntry>() {
                @Override
                public int compare(WeightEntry o1, WeightEntry o2) {
                    return Long.compare(o1.getDate(), o2.getDate());
                }
            });
            activity.weightAdapter.d_5.b();
            // Chart points use the week on x and the display unit on y, so pounds are converted
            // back.
            activity.chartEntries.add(activity.metricUnits ? new Entry(weightEntry.getWeek(), (float) weightEntry.getWeight()) : new Entry(weightEntry.getWeek(), (float) (weightEntry.getWeight() * 2.205)));
            activity.weightChart.notifyDataSetChanged();
            d.d.a.b.m.j_2<Void> task = activity.firestore.a("weights")
                    .n(activity.auth.f.L())
                    .c("ct")
                    .n(activity.selectedDate + "")
                    .g(weightEntry);
            ((d.d.a.b.m.j0<Void>) task).d(d.d.a.b.m.l.a, new d.d.a.b.m.e_2<Void>() {
                @Override
                public void a(d.d.a.b.m.j_2<Void> completedTask) {
                    activity.weightDialog.dismiss();
                }
            });
        }
    }
}
