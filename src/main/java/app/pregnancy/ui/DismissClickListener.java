/*
 * Dialog button handler that only dismisses its dialog; the activity passed to the constructor is
 * not stored.
 */
package app.pregnancy.ui;

import android.content.DialogInterface;

import com.dradanex.mrkt.pregnancytracker.OvulationActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(OvulationActivity ovulationActivity){

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
