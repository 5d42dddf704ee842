/*
 * Dialog button handler for YogaActivity that only dismisses its dialog; the activity argument is
 * not kept.
 */
package app.pregnancy.ui;

import android.content.DialogInterface;

import com.dradanex.mrkt.pregnancytracker.YogaActivity;

public class YogaDialogDismissListener implements DialogInterface.OnClickListener {
    public YogaDialogDismissListener(YogaActivity activity) {
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
