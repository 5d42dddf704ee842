package app.pregnancy.ui;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * While the week slider is dragged, shows in its bubble the week that the position stands for.
 */
public final class ActivityHolder implements Function1<Float, Unit> {
    public final DefaultActivity activity;

    public ActivityHolder(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Float position) {
        // The same mapping as PositionSelectCallable: position 0 is week 1, position 1 week 40.
        activity.weekSlider.setBubbleText(String.valueOf((int) (position * 39 + 1)));
        return Unit.INSTANCE;
    }
}
