/*
 * Dialog button handler that finishes DefaultActivity, whichever button of the dialog was pressed.
 */
package app.pregnancy.ui;

import android.content.DialogInterface;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

public final class FinishDialogListener implements DialogInterface.OnClickListener {
    public final DefaultActivity activity;

    public FinishDialogListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
