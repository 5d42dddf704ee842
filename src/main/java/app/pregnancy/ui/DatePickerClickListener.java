/*
 * Opens a range date picker for WeightTrackerActivity once the profile provides both dates.
 */
package app.pregnancy.ui;

import android.view.View;

import com.dradanex.mrkt.pregnancytracker.WeightTrackerActivity;

public class DatePickerClickListener implements View.OnClickListener {
    public final WeightTrackerActivity activity;

    public DatePickerClickListener(WeightTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both dates are 0 until the profile supplies them, so clicks before that do nothing.
        if(activity.lastPeriodDate != 0 && activity.dueDate != 0) {
            // The picker is given the current selection, the last period date and the current
            // time.
            RangeDatePickerDialog datePickerDialog = new RangeDatePickerDialog(activity.selectedDate, activity.lastPeriodDate, System.currentTimeMillis());
            datePickerDialog.show(activity.getSupportFragmentManager(), "datePicker");
        }
    }
}
