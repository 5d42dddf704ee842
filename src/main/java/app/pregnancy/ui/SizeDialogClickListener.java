/*
 * Shows a dialog for the week currently selected in DefaultActivity, with an image and HTML text
 * taken from that week's data.
 */
package app.pregnancy.ui;

import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.dradanex.mrkt.pregnancytracker.R;

import java.util.Objects;

public final class SizeDialogClickListener implements View.OnClickListener {
    public final DefaultActivity activity;

    public SizeDialogClickListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(activity);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        View viewInflated = activity.getLayoutInflater().inflate(R.layout.size_dialog, null);
        dialog.setView(viewInflated);
        // The inflated views are stored in the activity's extraIcon and extraText fields,
        // replacing the references from any earlier dialog.
        activity.extraIcon = viewInflated.findViewById(R.id.fi);
        activity.extraText = viewInflated.findViewById(R.id.ft);
        // currentWeekIndex must be a valid index into weeks; otherwise get throws.
        Glide.with(activity).load(activity.weeks.get(activity.currentWeekIndex).getFi()).into(activity.extraIcon);
        // getSt is parsed as HTML, so any markup in it appears as formatting.
        activity.extraText.setText(Html.fromHtml(activity.weeks.get(activity.currentWeekIndex).getSt()));
        dialog.create().show();
    }
}
