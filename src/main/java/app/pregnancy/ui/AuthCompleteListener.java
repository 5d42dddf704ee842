package app.pregnancy.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dradanex.mrkt.pregnancytracker.AuthActivity;
import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

import app.pregnancy.ui.model.UserProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * After sign-in, either opens the main screen for a known profile or creates the profile and
 * device records.
 */
public class AuthCompleteListener implements d.d.a.b.m.e_2<d.d.c.s.h_2> {
    public final AuthActivity activity;

    public AuthCompleteListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.d.a.b.m.j_2<d.d.c.s.h_2> task) {
        // A failed task does nothing, so the progress dialog stays up.
        if(task.r()) {
            d.d.c.s.h_2 doc = task.n();
            if(doc.a()) {
                UserProfile user = doc.d(UserProfile.class);
                // A document that maps to no profile also does nothing and leaves progress shown.
                if(user != null) {
                    activity.hideProgress();
                    activity.startActivity(new Intent(activity, DefaultActivity.class));
                    activity.finish();
                }
            } else {
                d.d.c.l.p firebaseUser = activity.auth.f;
                String uid = firebaseUser.L();
                String email = firebaseUser.G();
                String name = firebaseUser.F();
                String photo = firebaseUser.I().toString();
                Map<String, Object> user = new HashMap<>();
                user.put("un", name);
                user.put("ue", email);
                user.put("ui", photo);
                // Dates start at 0, which DatePickerClickListener treats as unset.
                user.put("udd", 0);
                user.put("umd", 0);
                // Country code is stored uppercase, as in the topic subscription after setup.
                user.put("uc", activity.telephonyManager.getSimCountryIso().toUpperCase());
                user.put("ur", "");
                user.put("urc", 0);
                user.put("ul", "");

                SharedPreferences.Editor editor = activity.prefs.edit();
                // The used flag is saved before the writes finish.
                editor.putBoolean("used", true);
                editor.apply();
                String installerPackageName = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
                String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                Map<String, Object> device = new HashMap<>();
                device.put("utok", FirebaseInstanceId.getInstance(d.d.c.d_2.c()).h());
                device.put("udn", Build.MODEL);
                // No installer name is stored as an empty string.
                device.put("udi", installerPackageName != null ? installerPackageName : "");
                try {
                    // If the version lookup fails, av is left out of the device map.
                    device.put("av", activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Write the user and device documents in one batch
                FirebaseFirestore firestore = activity.firestore;
                firestore.b();
                d.d.c.s.g0 batch = new d.d.c.s.g0(firestore);
                batch.a(activity.firestore.a("users").n(uid), user);
                batch.a(activity.firestore.a("profiles").n(uid).c("devices").n(android_id), device);
                // The c flag makes the batch single use; a second commit throws.
                if (batch.c) {
                    throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
                }
                batch.c = true;
                d.d.a.b.m.j_2 commitTask = batch.b.size() > 0 ? batch.a.h.c(batch.b) : d.d.a.b.c.a_2.y(null);
                ((d.d.a.b.m.j0) commitTask).d(d.d.a.b.m.l.a, new UserSetupCompleteListener(activity));
            }
        }
    }
}
