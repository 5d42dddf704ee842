/*
 * Date picker dialog that reports the chosen day to its host activity, which must implement
 * RangeSelectionListener. The picker opens on the starting date, and its minimum and optional
 * maximum come from the constructor. When a day is set, the listener first gets local midnight of
 * that day in milliseconds, then the day formatted as a long date label.
 */
package app.pregnancy.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

// class that creates a date picker dialog based on the activity it is called by
public class RangeDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener{
    public Calendar calendar = Calendar.getInstance();
    /**
     * Set only by the bounded constructor, so the single-argument form never sets a maximum date.
     */
    public boolean hasMaxDate = false;
    /**
     * With the single-argument constructor both stay 0, so the minimum date becomes the epoch
     * start.
     */
    public long minMillis,maxMillis;
    public RangeSelectionListener listener;
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        // Time 0 first zeroes the millisecond field, so the reported value is exactly midnight of
        // the picked day.
        c.set(year, month, day,0,0,0);
        Date date = c.getTime();

        // The millis are reported before the label, so a listener can rely on that order.
        listener.onMillisSelected(date.getTime());

        String selectedDateString = DateFormat.getDateInstance(DateFormat.LONG).format(date);
        listener.onLabelSelected(selectedDateString);

    }

    public RangeDatePickerDialog(long startingMillis, long min, long max){
        calendar.setTimeInMillis(startingMillis);
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND, 0);
        hasMaxDate = true;
        minMillis = min;
        maxMillis = max;
    }

    public RangeDatePickerDialog(long startingMillis){
        calendar.setTimeInMillis(startingMillis);
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle b) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The host is read when the dialog is built; a host that does not implement
        // RangeSelectionListener makes this cast throw.
        listener = (RangeSelectionListener) getActivity();

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        if (hasMaxDate){
            datePickerDialog.getDatePicker().setMaxDate(maxMillis);
        }
        // The minimum is always applied, the maximum only when the bounded constructor was used.
        datePickerDialog.getDatePicker().setMinDate(minMillis);
        return datePickerDialog;
    }

    public interface RangeSelectionListener{
        void onMillisSelected(long millis);
        void onLabelSelected(String label);
    }
}
