/*
 * On click, sets the slider and the shown week to displayedWeekIndex.
 */
package app.pregnancy.ui;

import android.view.View;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

public final class StepClickListener implements View.OnClickListener {
    public final DefaultActivity activity;

    public StepClickListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens until the week list has been filled.
        if (!activity.weeks.isEmpty()) {
            activity.weekSlider.setPosition(activity.displayedWeekIndex - 0.025f);
            activity.currentWeekIndex = activity.displayedWeekIndex;
            activity.showWeek(activity.weeks.get(activity.currentWeekIndex));
        }

    }
}
