/*
 * Robolectric tests of the sign-in flow from the button to home. signInThroughGoogle taps the
 * button, checks the request code, answers with a built account and idles until the Firebase work
 * is done. Each test then reads users/{uid} and checks the stored fields, the started activity and
 * the "used" flag in prefs.
 */
package com.dradanex.mrkt.pregnancytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** Signing in with Google opens home, creating the profile and device records for a new user. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /** Taps the sign-in button and answers Google's sign-in screen with an account for uid; a null name has no name or photo. */
    private static AuthActivity signInThroughGoogle(String uid, String name) {
        // setup runs onCreate, so the button's listener is set before the tap below.
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // A tap lands on the button inside Google's SignInButton.
        ((ViewGroup) activity.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The sign-in intent is only recorded, not run; the test answers it itself with a result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AuthActivity.RC_SIGN_IN, request.requestCode);
        // The account as Google's sign-in screen hands it back, with its ID token.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(uid, TestSupport.idToken(uid, uid + "@example.com", name),
                uid + "@example.com", "Jane Doe", "Jane", "Doe", Uri.parse("https://example.com/p.png"), 0L, uid,
                Collections.emptySet());
        // The account is sent under the googleSignInAccount extra, which
        // getSignedInAccountFromIntent reads back in onActivityResult.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // Firebase sign-in, the users read and the listener's writes all complete asynchronously,
        // so the queued work is run before returning.
        TestSupport.idle();
        return activity;
    }

    private static DocumentSnapshot user(String uid) {
        return TestSupport.db().collection("users").document(uid).get().getResult();
    }

    @Test
    public void newUserGetsProfileAndDeviceThenHome() {
        AuthActivity activity = signInThroughGoogle("newUser", "Jane Doe");

        DocumentSnapshot user = user("newUser");
        assertEquals("Jane Doe", user.get("un"));
        assertEquals("newUser@example.com", user.get("ue"));
        // A new profile has no due date yet, so 0 is stored.
        assertEquals(0L, user.get("udd"));
        // The device record is keyed by the ANDROID_ID that this activity's content resolver
        // returns.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertTrue(TestSupport.db().collection("profiles").document("newUser").collection("devices")
                .document(androidId).get().getResult().exists());
        // The "used" flag is set for a new user. The known-user test checks that it stays false
        // there.
        assertTrue(activity.prefs.getBoolean("used", false));
        assertEquals(DefaultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountWithoutNameOrPhotoGetsProfileThenSetUpGreetsWithoutName() {
        AuthActivity activity = signInThroughGoogle("plainUser", null);
        DocumentSnapshot user = user("plainUser");
        assertEquals("plainUser@example.com", user.get("ue"));
        assertNull(user.get("ui"));
        // Home is built from the intent that the sign-in activity started. With udd at 0 it starts
        // SetUpActivity, which is built next.
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // With no name in the account, the greeting leaves the name out and reads Hi!.
        assertEquals("Hi!", ((TextView) setUp.findViewById(R.id.salute)).getText().toString());
    }

    @Test
    public void knownUserOpensHomeWithoutNewRecords() {
        // Seeds users/knownUser with a stored name that differs from the account's Jane Doe. The
        // name check below then shows the profile was not rewritten.
        TestSupport.seedUser("knownUser", 0, 0, 60, 165);
        AuthActivity activity = signInThroughGoogle("knownUser", "Jane Doe");

        assertEquals(DefaultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Jane knownUser", user("knownUser").get("un"));
        // No new records were made for this user, so the "used" flag stays unset.
        assertFalse(activity.prefs.getBoolean("used", false));
    }
}
