/*
 * Applies the signed-in user's profile document to WeightTrackerActivity. It copies weight, height
 * and the two dates into the activity and shows the initial weight, height and BMI. It then picks
 * a chart mode from the BMI band and calls onProfileReady, or onProfileIncomplete when the weight
 * or height is 0. Weight and height are read as kilograms and centimetres; only the weight shown
 * on screen is converted to pounds for non-metric display.
 */
package app.pregnancy.ui;

import android.widget.Toast;

import com.dradanex.mrkt.pregnancytracker.R;
import com.dradanex.mrkt.pregnancytracker.WeightTrackerActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import app.model.UserProfile;

import java.util.Locale;

public class UserDataListener implements EventListener<DocumentSnapshot> {
    public final WeightTrackerActivity activity;

    public UserDataListener(WeightTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException error) {
        // A failed listen says so.
        if(error != null) {
            Toast.makeText(activity, "Something Went Wrong. Please Try Again!", Toast.LENGTH_LONG).show();
        }
        // An error does not stop the method: a non-null snapshot that arrives with it is still
        // applied.
        if(documentSnapshot != null) {
            UserProfile user = documentSnapshot.toObject(UserProfile.class);
            if(user != null) {
                activity.weight = (float) user.getUwt();
                activity.height = (float) user.getUwh();
                activity.lastPeriodDate = user.getUmd();
                activity.dueDate = user.getUdd();
                // Until the weight history loads, the current weight is the profile weight.
                activity.currentWeight = activity.weight;
                // A weight or height of 0, as in a profile created at sign-up without them, goes
                // to onProfileIncomplete.
                if(activity.weight != 0 && activity.height != 0) {
                    activity.initialWeightText.setText(String.format(Locale.US, "%s %s", activity.decimalFormat.format(activity.metric ? activity.weight : activity.weight * 2.205), activity.unit));
                    activity.initialHeightText.setText(String.format(Locale.US, "%s cm", activity.decimalFormat.format(activity.height)));
                    // BMI is kilograms divided by metres squared, with height given in cm: 60 kg
                    // at 165 cm gives 600000 / 27225 = 22.0, which is the normal band, chartMode
                    // 2.
                    float bmi = (float) ((activity.weight * 100.0 * 100.0) / ((double) activity.height * activity.height));
                    activity.bmi = bmi;
                    activity.bmiText.setText(String.format(Locale.US, "BMI %s", activity.decimalFormat.format(bmi)));
                    // Each band edge belongs to the upper band: 18.5 is normal, 25 is overweight
                    // and 30 is obese.
                    if(bmi < 18.5) {
                        activity.chartMode = 1;
                        activity.bmiCategoryText.setText(activity.getResources().getString(R.string.bmi_underweight));
                    } else if(bmi >= 18.5 && bmi < 25) {
                        activity.chartMode = 2;
                        activity.bmiCategoryText.setText(activity.getResources().getString(R.string.bmi_normal));
                    } else if(bmi >= 25 && bmi < 30) {
                        activity.chartMode = 3;
                        activity.bmiCategoryText.setText(activity.getResources().getString(R.string.bmi_overweight));
                    } else {
                        activity.chartMode = 4;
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
