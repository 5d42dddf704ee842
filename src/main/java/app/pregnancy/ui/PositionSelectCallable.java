/*
 * Kotlin callback that shows the week that matches the current slider position in DefaultActivity.
 */
package app.pregnancy.ui;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PositionSelectCallable implements Function0<Unit> {
    public final DefaultActivity activity;

    public PositionSelectCallable(DefaultActivity activity) {
        this.activity = activity;
    }

    public final Unit invoke() {
        if (!activity.weeks.isEmpty()) {
            // Map the slider position to a week index
            activity.currentWeekIndex = (int) (activity.weekSlider.getPosition() * 39 + 1) - 1;
            activity.showWeek(activity.weeks.get(activity.currentWeekIndex));
        }

        // Unit is the Kotlin no-value result that the Function0 type requires.
        return Unit.INSTANCE;
    }
}
