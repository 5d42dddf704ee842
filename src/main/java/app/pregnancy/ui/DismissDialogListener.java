/*
 * Closes the dialog on any button press; the activity passed to the constructor is not kept.
 */
package app.pregnancy.ui;

import android.content.DialogInterface;

import com.dradanex.mrkt.pregnancytracker.WeightTrackerActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(WeightTrackerActivity anActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
