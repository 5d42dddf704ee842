/*
 * Dialog button handler for WeightTrackerActivity that only dismisses its dialog; the activity
 * argument is not kept.
 */
package app.pregnancy.ui;

import android.content.DialogInterface;

import com.dradanex.mrkt.pregnancytracker.WeightTrackerActivity;

public class WeightDialogDismissListener implements DialogInterface.OnClickListener {
    public WeightDialogDismissListener(WeightTrackerActivity activity) {
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
