package app.pregnancy.ui;

import android.text.Html;
import android.view.View;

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
        b.b.c.k_2.a_2 dialog = new b.b.c.k_2.a_2(a);
        // Inflated with no parent; the dialog builder takes the view directly.
        View viewInflated = a.getLayoutInflater().inflate(R.layout.size_dialog, null);
        dialog.d(viewInflated);
        a.extraIcon = viewInflated.findViewById(R.id.fi);
        a.extraText = viewInflated.findViewById(R.id.ft);
        // Needs weeks to hold an entry at currentWeekIndex; with an empty list the get call
        // throws.
        d.c.a.c_2.b(a).i.b(a).j(a.weeks.get(a.currentWeekIndex).getFi()).t(a.extraIcon);
        // The st text is rendered as HTML.
        a.extraText.setText(Html.fromHtml(a.weeks.get(a.currentWeekIndex).getSt()));
        dialog.a().show();
    }
}
