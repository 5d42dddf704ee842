/*
 * Validates the weight and height typed into WeightTrackerActivity's initial profile dialog and
 * saves them to the user's Firestore document. Weight is accepted in the display unit and stored
 * in kilograms; height is read as centimetres in both unit modes. The save is a merge, so other
 * profile fields are kept. On success the dialog closes and onProfileReady runs.
 */
package app.pregnancy.ui;

import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dradanex.mrkt.pregnancytracker.WeightTrackerActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

public class WeightHeightSaveListener implements View.OnClickListener {
    public final WeightTrackerActivity activity;
    public final TextInputEditText weightInput;
    public final TextInputEditText heightInput;
    public final TextInputLayout weightLayout;
    public final TextInputLayout heightLayout;

    public WeightHeightSaveListener(WeightTrackerActivity activity, TextInputEditText weightInput, TextInputEditText heightInput, TextInputLayout weightLayout, TextInputLayout heightLayout) {
        this.activity = activity;
        this.weightInput = weightInput;
        this.heightInput = heightInput;
        this.weightLayout = weightLayout;
        this.heightLayout = heightLayout;
    }

    @Override
    public void onClick(View v) {
        String weight = String.valueOf(this.weightInput.getText());
        String height = String.valueOf(this.heightInput.getText());
        // Empty or non-numeric input counts as 0, which then fails the range checks below. The
        // activity fields take the entered values before any check, in the units typed.
        try {
            this.activity.weight = Double.parseDouble(weight.isEmpty() ? "0" : weight);
        } catch (NumberFormatException e) {
            this.activity.weight = 0;
        }
        try {
            this.activity.height = Float.parseFloat(height.isEmpty() ? "0" : height);
        } catch (NumberFormatException e) {
            this.activity.height = 0;
        }
        // Errors of an earlier click are cleared, so only the current input's error shows.
        this.weightLayout.setError(null);
        this.heightLayout.setError(null);
        boolean validWeight = true;
        boolean validHeight = true;
        if(this.activity.metric) {
            // The accepted metric range is 20 to 200 kg, ends included.
            if (this.activity.weight > 200 || this.activity.weight < 20) {
                this.weightLayout.setError("This weight is not possible based on Statistical Data");
                validWeight = false;
            }
        } else {
            // Same limits as above, in pounds
            if (this.activity.weight > 441.0) {
                this.weightLayout.setError("This weight is not possible based on Statistical Data");
                validWeight = false;
            } else if (this.activity.weight < 44.1) {
                this.weightLayout.setError("This weight is not possible based on Statistical Data");
                validWeight = false;
            }
        }
        // Height is checked only after the weight passes, so each click shows at most one field
        // error.
        if(validWeight) {
            // The height must be 90 to 200 cm, ends included, whatever the unit mode.
            if (this.activity.height < 90 || this.activity.height > 200) {
                this.heightLayout.setError("Not Valid Height Value");
                validHeight = false;
            }
            if(validHeight) {
                Map<String, Object> user = new HashMap<>();
                // Weight is stored in kilograms
                user.put("uwt", this.activity.metric ? this.activity.weight : this.activity.weight / 2.205);
                user.put("uwh", this.activity.height);
                // SetOptions.merge writes only uwt and uwh and leaves the other fields of the user
                // document, such as those set at sign-up, unchanged.
                Task<Void> task = this.activity.firestore.collection("users").document(this.activity.auth.getCurrentUser().getUid())
                        .set(user, SetOptions.merge());
                task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> completedTask) {
                        // The dialog is closed from this callback, not right after the write is
                        // issued, and stays open for another try when the write fails.
                        if (!completedTask.isSuccessful()) {
                            Toast.makeText(activity, "Something Went Wrong. Please Try Again!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        activity.initialDialog.dismiss();
                        // onProfileReady runs after the dialog closes and uses the activity fields
                        // as they were entered.
                        WeightTrackerActivity.onProfileReady(activity);
                    }
                });
            }
        }
    }
}
