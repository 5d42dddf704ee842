package app.pregnancy.ui;

import com.dradanex.mrkt.pregnancytracker.R;
import com.dradanex.mrkt.pregnancytracker.WeightTrackerActivity;

import app.pregnancy.ui.model.UserProfile;

import java.util.Locale;

/**
 * Loads the stored profile into the activity and fills weight, height and BMI views.
 */
public class UserDataListener implements d.d.c.s.i_2 {
    public final WeightTrackerActivity activity;

    public UserDataListener(WeightTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object value, d.d.c.s.m error) {
        d.d.c.s.h_2 documentSnapshot = (d.d.c.s.h_2) value;
        // A null snapshot, or one that maps to no profile, changes nothing.
        if(documentSnapshot != null) {
            UserProfile user = documentSnapshot.d(UserProfile.class);
            if(user != null) {
                activity.weight = (float) user.getUwt();
                activity.height = (float) user.getUwh();
                activity.lastPeriodDate = user.getUmd();
                activity.dueDate = user.getUdd();
                activity.initialWeight = activity.weight;
                // A zero weight or height counts as an incomplete profile and also keeps the BMI
                // below from dividing by zero.
                if(activity.weight != 0 && activity.height != 0) {
                    // Stored weight is kilograms; it is shown in pounds when metric units are off.
                    activity.weightText.setText(String.format(Locale.US, "%s %s", activity.decimalFormat.format(activity.metricUnits ? activity.weight : activity.weight * 2.205), activity.weightUnit));
                    activity.heightText.setText(String.format(Locale.US, "%s cm", activity.decimalFormat.format(activity.height)));
                    // kg divided by metres squared: 70 kg at 175 cm gives 700000 / 30625 = 22.86,
                    // category 2.
                    float bmi = (float) ((activity.weight * 100.0 * 100.0) / ((double) activity.height * activity.height));
                    activity.bmiText.setText(String.format(Locale.US, "BMI %s", activity.decimalFormat.format(bmi)));
                    // Categories: below 18.5 is 1, up to 25 is 2, up to 30 is 3, anything else is
                    // 4.
                    if(bmi < 18.5) {
                        activity.bmiCategory = 1;
                        activity.bmiCategoryText.setText(activity.getResources().getString(R.string.bmi_underweight));
                    } else if(bmi >= 18.5 && bmi < 25) {
                        activity.bmiCategory = 2;
                        activity.bmiCategoryText.setText(activity.getResources().getString(R.string.bmi_normal));
                    } else if(bmi >= 25 && bmi < 30) {
                        activity.bmiCategory = 3;
                        activity.bmiCategoryText.setText(activity.getResources().getString(R.string.bmi_overweight));
                    } else {
                        activity.bmiCategory = 4;
                        activity.bmiCategoryText.setText(activity.getResources().getString(R.string.bmi_obese));
                    }
                    WeightTrackerActivity.onProfileReady(activity);
                } else {
                    WeightTrackerActivity.onProfileIncomplete(activity);
                }
            }
        }
    }
}
