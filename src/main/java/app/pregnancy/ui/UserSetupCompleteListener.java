package app.pregnancy.ui;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dradanex.mrkt.pregnancytracker.AuthActivity;
import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.dradanex.mrkt.pregnancytracker.R;

import java.util.Locale;

public class UserSetupCompleteListener implements OnCompleteListener<Void> {
    public final AuthActivity activity;

    public UserSetupCompleteListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // On failure the progress is hidden and the sign-in screen says so, for another try.
        if(task.isSuccessful()) {
            // An empty SIM country code fails the pattern below and falls back to NAT; gb becomes
            // GB.
            String countryCode = activity.telephonyManager.getSimCountryIso().toUpperCase(Locale.US);
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            // Subscribe to the country topic, or "NAT" if the code is not a valid topic name
            messaging.subscribeToTopic(!countryCode.matches("[a-zA-Z0-9-_.~%]{1,900}") ? "NAT" : countryCode);
            activity.hideProgress();
            activity.startActivity(new Intent(activity, DefaultActivity.class));
            activity.finish();
        } else {
            activity.hideProgress();
            Toast.makeText(activity, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
