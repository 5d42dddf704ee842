/*
 * Handles the lookup of the signed-in user's document during sign-in in AuthActivity. An existing
 * profile goes straight to DefaultActivity. A missing document starts first-time setup: it builds
 * a user map and a device map from the Firebase user, the SIM country, the messaging token and the
 * package info. It writes both maps in one batch and hands the result to
 * UserSetupCompleteListener, which finishes the sign-in.
 */
package app.pregnancy.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dradanex.mrkt.pregnancytracker.AuthActivity;
import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.dradanex.mrkt.pregnancytracker.R;

import app.model.UserProfile;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AuthCompleteListener implements OnCompleteListener<DocumentSnapshot> {
    public final AuthActivity activity;

    public AuthCompleteListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        // A failed task hides the progress and says so, for another try.
        if(task.isSuccessful()) {
            DocumentSnapshot doc = task.getResult();
            if(doc.exists()) {
                UserProfile user = doc.toObject(UserProfile.class);
                if(user != null) {
                    activity.hideProgress();
                    activity.startActivity(new Intent(activity, DefaultActivity.class));
                    activity.finish();
                }
            } else {
                FirebaseUser firebaseUser = activity.auth.getCurrentUser();
                String uid = firebaseUser.getUid();
                String email = firebaseUser.getEmail();
                String name = firebaseUser.getDisplayName();
                // An account without a photo stores none.
                String photo = firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : null;
                Map<String, Object> user = new HashMap<>();
                user.put("un", name);
                user.put("ue", email);
                user.put("ui", photo);
                // udd and umd start at 0. UserDataListener reads them into dueDate and
                // lastPeriodDate, and DatePickerClickListener opens no picker while either is 0.
                user.put("udd", 0);
                user.put("umd", 0);
                // Upper-casing uses Locale.US so that the country code does not depend on the
                // device locale.
                user.put("uc", activity.telephonyManager.getSimCountryIso().toUpperCase(Locale.US));
                user.put("ur", "");
                user.put("urc", 0);
                user.put("ul", "");

                SharedPreferences.Editor editor = activity.prefs.edit();
                // The used flag is written before the batch is issued, so it is set even if the
                // batch later fails.
                editor.putBoolean("used", true);
                editor.apply();
                String installerPackageName = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
                // ANDROID_ID becomes the id of the device document, so running setup again for the
                // same user on the same device replaces that document.
                String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                Map<String, Object> device = new HashMap<>();
                device.put("utok", FirebaseInstanceId.getInstance(FirebaseApp.getInstance()).getToken());
                device.put("udn", Build.MODEL);
                // The installer name can be null when no installer is recorded; it is then stored
                // as an empty string.
                device.put("udi", installerPackageName != null ? installerPackageName : "");
                try {
                    // If the package lookup fails, the av key is left out and setup continues
                    // without it.
                    device.put("av", activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Write the user and device documents in one batch
                WriteBatch batch = activity.firestore.batch();
                batch.set(activity.firestore.collection("users").document(uid), user);
                batch.set(activity.firestore.collection("profiles").document(uid).collection("devices").document(android_id), device);
                // The batch commits both documents or neither. UserSetupCompleteListener then runs
                // on the main thread to finish the sign-in or report the failure.
                batch.commit().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new UserSetupCompleteListener(activity));
            }
        } else {
            activity.hideProgress();
            Toast.makeText(activity, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
