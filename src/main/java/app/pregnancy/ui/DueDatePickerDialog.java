/*
 * Date picker dialog for SetUpActivity that works in one of two modes chosen by isDueDate. The
 * user picks either the due date or the lmc date, and the other date is derived as 280 days (40
 * weeks) away. Both dates are written to SetUpActivity as long-format labels and millisecond
 * values. onCreateDialog limits a due date to between now and 280 days from today, and an lmc date
 * to between 280 days before today and now.
 */
package app.pregnancy.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.dradanex.mrkt.pregnancytracker.SetUpActivity;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DueDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener{
    /**
     * Holds the starting date until onCreateDialog reads it, after which it is reused to compute
     * the picker bounds.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * True when the picked date is the due date; false when it is the lmc date.
     */
    public boolean isDueDate;
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (isDueDate){
            Calendar c = Calendar.getInstance();
            // Starting from time 0 leaves the millisecond field at zero, so after set() the value
            // is exactly local midnight of the picked day.
            c.setTimeInMillis(0);
            c.set(year, month, day, 0,0,0);
            Date date = c.getTime();

            String selectedDateString = DateFormat.getDateInstance(DateFormat.LONG).format(date);

            // Moves back 280 days; for example a picked due date gives an lmc date exactly 40
            // weeks earlier.
            c.add(Calendar.DAY_OF_YEAR,-280);
            Date lmcDate = c.getTime();

            String lmcDateString = DateFormat.getDateInstance(DateFormat.LONG).format(lmcDate);
            // The result is written only when the host activity is a SetUpActivity; under any
            // other host the selection is discarded.
            if (getActivity() instanceof SetUpActivity){
                ((SetUpActivity) getActivity()).dueDateText.setText(selectedDateString);
                ((SetUpActivity) getActivity()).lmcDateText.setText(lmcDateString);
                ((SetUpActivity) getActivity()).dueDateMillis = date.getTime();
                ((SetUpActivity) getActivity()).setLmcDate(lmcDate.getTime());
            }
        }
        else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, month, day, 0, 0, 0);
            Date date = c.getTime();

            String selectedDateString = DateFormat.getDateInstance(DateFormat.LONG).format(date);

            // Moves forward 280 days, so the due date lands exactly 40 weeks after the picked lmc
            // date.
            c.add(Calendar.DAY_OF_YEAR, 280);
            Date dueDate = c.getTime();

            String dueDateString = DateFormat.getDateInstance(DateFormat.LONG).format(dueDate);
            if (getActivity() instanceof SetUpActivity) {
                ((SetUpActivity) getActivity()).lmcDateText.setText(selectedDateString);
                ((SetUpActivity) getActivity()).dueDateText.setText(dueDateString);
                ((SetUpActivity) getActivity()).dueDateMillis = dueDate.getTime();
                ((SetUpActivity) getActivity()).setLmcDate(date.getTime());
            }
        }

    }

    public DueDatePickerDialog(long startingMillis, boolean isDueDate){
        this.isDueDate = isDueDate;
        calendar.setTimeInMillis(startingMillis);
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
    }
    @Override
    public Dialog onCreateDialog(Bundle b) {
        // The starting year, month and day must be read first, because the same calendar is
        // overwritten below to compute the bounds.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        //get todays date
        Date todaysDate = new Date();
        calendar.setTime(todaysDate);
        calendar.add(Calendar.DAY_OF_YEAR, -280);

        //lmc date less than 40 weeks
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        Date lmcDate = calendar.getTime();

        // Earliest allowed lmc date: 280 days before today.
        long min = lmcDate.getTime();

        calendar.setTime(todaysDate);
        calendar.add(Calendar.DAY_OF_YEAR,+280);

        //due date less than 40 weeks
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        Date dueDate = calendar.getTime();

        // Latest allowed due date: 280 days after today.
        long max = dueDate.getTime();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // A due date may range from now to the max; an lmc date from the min to now, so neither
        // may lie in the future or past respectively.
        if (isDueDate){
            datePickerDialog.getDatePicker().setMaxDate(max);
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }
        else{
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.getDatePicker().setMinDate(min);
        }
        return datePickerDialog;
    }
}
