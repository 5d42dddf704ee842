package com.dradanex.mrkt.pregnancytracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps: signing a user in through the sign-in stand-in, seeding Firestore documents
 * and running the work posted to the main thread.
 */
public final class TestSupport {
    public static final long DAY = TimeUnit.DAYS.toMillis(1);

    private TestSupport() {
    }

    /** An unsigned ID token with the claims that Google sign-in gives; a null name leaves out name and picture. */
    public static String idToken(String uid, String email, String name) {
        String payload = "{\"sub\":\"" + uid + "\",\"email\":\"" + email + "\""
                + (name == null ? "}" : ",\"name\":\"" + name + "\",\"picture\":\"https://example.com/" + uid + ".png\"}");
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                + Base64.encodeToString(payload.getBytes(), flags) + ".";
    }

    public static void signIn(String uid) {
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(idToken(uid, uid + "@example.com", "Jane " + uid), null));
        idle();
    }

    public static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    /** Writes users/{uid} with the given due and last-period dates, and weight and height. */
    public static void seedUser(String uid, long dueDate, long lastPeriod, double weight, double height) {
        Map<String, Object> user = new HashMap<>();
        user.put("un", "Jane " + uid);
        user.put("udd", dueDate);
        user.put("umd", lastPeriod);
        user.put("uwt", weight);
        user.put("uwh", height);
        db().collection("users").document(uid).set(user);
        idle();
    }

    /** Writes weeks 1 to 40, each with its number in its texts and an article link per category. */
    public static void seedWeeks() {
        for (int wk = 1; wk <= 40; wk++) {
            Map<String, Object> week = new HashMap<>();
            week.put("wk", wk);
            week.put("tr", "<b>Trimester</b> of week " + wk);
            week.put("wt", wk * 10 + " g");
            week.put("ln", wk + " cm");
            week.put("fi", "https://example.com/size" + wk + ".png");
            week.put("st", "Size text " + wk);
            Map<String, Object> arts = new HashMap<>();
            for (String key : new String[]{"b", "m", "h", "d", "u"}) {
                arts.put(key, "https://example.com/" + key + wk);
            }
            week.put("arts", arts);
            db().collection("weeks").document("w" + wk).set(week);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-thread work until the condition holds, for work that a background thread posts. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Draws the activity's window into target/screens/NAME.png (NATIVE graphics mode). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
