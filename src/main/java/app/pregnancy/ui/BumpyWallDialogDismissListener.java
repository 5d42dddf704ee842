/*
 * Dialog button handler for BumpyWallActivity that only dismisses its dialog; the activity
 * argument is not kept.
 */
package app.pregnancy.ui;

import android.content.DialogInterface;

import com.dradanex.mrkt.pregnancytracker.BumpyWallActivity;

public class BumpyWallDialogDismissListener implements DialogInterface.OnClickListener {
    public BumpyWallDialogDismissListener(BumpyWallActivity activity) {
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
