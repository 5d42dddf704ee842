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
        DefaultActivity a = this.activity;
        Objects.requireNonNull(a);
        AlertDialog.Builder dialog = new AlertDialog.Builder(a);
        // Inflated with no parent; the dialog builder takes the view directly.
        View viewInflated = a.getLayoutInflater().inflate(R.layout.size_dialog, null);
        dialog.setView(viewInflated);
        a.extraIcon = viewInflated.findViewById(R.id.fi);
        a.extraText = viewInflated.findViewById(R.id.ft);
        // Needs weeks to hold an entry at currentWeekIndex; with an empty list the get call
        // throws.
        Glide.with(a).load(a.weeks.get(a.currentWeekIndex).getFi()).into(a.extraIcon);
        // The st text is rendered as HTML.
        a.extraText.setText(Html.fromHtml(a.weeks.get(a.currentWeekIndex).getSt()));
        dialog.create().show();
    }
}
