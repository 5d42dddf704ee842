/*
 * Validates a weight typed for the date chosen in WeightTrackerActivity and, when it is plausible,
 * records it in the activity's entry list, its chart entries and Firestore. Input is read in the
 * display unit (kilograms when metric, otherwise pounds). It is checked against a window around
 * the activity's profile weight, which is treated as kilograms, and then stored in kilograms. The
 * handler reads and writes many activity fields directly (weight, selectedDate, lastPeriodDate,
 * weightEntries, actualEntries, adapter, chart, addDialog), so these must be set before a click
 * arrives.
 */
package app.pregnancy.ui;

import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dradanex.mrkt.pregnancytracker.WeightTrackerActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.model.WeightEntry;

import java.util.Collections;
import java.util.Comparator;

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
        double w;
        // Empty or non-numeric input counts as 0, which fails the range check below.
        try {
            w = Double.parseDouble(weight.isEmpty() ? "0" : weight);
        } catch (NumberFormatException e) {
            w = 0;
        }

        boolean valid = true;
        if(activity.metric) {
            // The window runs from 10 kg below to 20 kg above the profile weight, ends included:
            // with a profile weight of 60, values from 50 to 80 pass.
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
            // Week is the number of whole weeks since the last period, truncated: a date 100 days
            // after it gives 100 / 7 = 14.28, so week 14. A date on or before the last period
            // gives week 0.
            weightEntry.setWeek(activity.lastPeriodDate < activity.selectedDate ? (int) ((((activity.selectedDate - activity.lastPeriodDate) / (1000 * 60 * 60 * 24f)) / 7)) : 0);
            weightEntry.setDate(activity.selectedDate);
            // Pounds are turned back into kilograms, so 176.4 lb is stored as 80 kg.
            weightEntry.setWeight(activity.metric ? w : w / 2.205);
            activity.weightEntries.add(weightEntry);
            // Keeps the list in ascending date order after the append, so the adapter shows
            // entries by date whatever order they were added in.
            Collections.sort(activity.weightEntries, new Comparator<WeightEntry>() {
                @Override
                public int compare(WeightEntry o1, WeightEntry o2) {
                    return Long.compare(o1.getDate(), o2.getDate());
                }
            });
            activity.adapter.notifyDataSetChanged();
            // The chart point uses the week as x and the weight in the display unit as y, and is
            // appended to the end of actualEntries.
            activity.actualEntries.add(activity.metric ? new Entry(weightEntry.getWeek(), (float) weightEntry.getWeight()) : new Entry(weightEntry.getWeek(), (float) (weightEntry.getWeight() * 2.205)));
            activity.chart.notifyDataSetChanged();
            // The document id is the selected date in milliseconds, under the signed-in user's id,
            // so saving the same date again replaces that stored entry.
            Task<Void> task = activity.firestore.collection("weights")
                    .document(activity.auth.getCurrentUser().getUid())
                    .collection("ct")
                    .document(activity.selectedDate + "")
                    .set(weightEntry);
            // The add dialog closes on the main thread once the write completes, whether or not it
            // succeeded.
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> completedTask) {
                    activity.addDialog.dismiss();
                }
            });
        }
    }
}
