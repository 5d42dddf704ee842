/*
 * Click handler that opens SetUpActivity from DefaultActivity without finishing DefaultActivity.
 */
package app.pregnancy.ui;

import android.content.Intent;
import android.view.View;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.dradanex.mrkt.pregnancytracker.SetUpActivity;

import java.util.Objects;

public final class OpenSetUpClickListener implements View.OnClickListener {
    public final DefaultActivity activity;

    public OpenSetUpClickListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Throws NullPointerException if the handler was built with a null activity.
        Objects.requireNonNull(activity);
        activity.startActivity(new Intent(activity, SetUpActivity.class));
    }
}
