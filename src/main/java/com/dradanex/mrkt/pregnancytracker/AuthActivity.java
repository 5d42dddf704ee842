/*
 * Drives Google sign-in. The button opens Google's sign-in screen for a result under RC_SIGN_IN,
 * and onActivityResult turns the returned account's ID token into a Firebase credential. After a
 * successful Firebase sign-in it reads users/{uid} and passes the completed read to
 * AuthCompleteListener together with this activity. Progress shows from the moment an account
 * arrives until Firebase sign-in fails or the listener takes over. The public fields are read from
 * outside; the sign-in tests check prefs directly.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import app.pregnancy.ui.AuthCompleteListener;
import app.pregnancy.ui.LoadingActivity;

/**
 * Signs in with a Google account through Firebase Auth, then AuthCompleteListener reads the
 * profile under users/{uid}.
 */
public class AuthActivity extends LoadingActivity {
    /**
     * This request code is matched in onActivityResult; results for any other code are ignored.
     */
    public static final int RC_SIGN_IN = 101;
    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public TelephonyManager telephonyManager;
    public SharedPreferences prefs;
    public GoogleSignInClient googleSignInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Requesting an ID token with the web client id makes the returned account carry the token
        // that the Firebase credential below is built from. requestEmail adds the address to the
        // account.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, options);
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests return here, after super has already handled them.
        if (requestCode != RC_SIGN_IN) return;
        try {
            // getResult with ApiException.class throws when Google sign-in was cancelled or
            // failed. The catch is then reached before any progress is shown.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            showProgress();
            // Only the ID token is used; the access token is passed as null.
            auth.signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Once the task has succeeded, getUid is the signed-in user's id.
                                // A complete listener is used, so both a found and a missing
                                // document (and a failed read) reach AuthCompleteListener.
                                firestore.collection("users").document(auth.getUid()).get()
                                        .addOnCompleteListener(AuthActivity.this, new AuthCompleteListener(AuthActivity.this));
                            } else {
                                // Firebase refused the credential: progress is hidden so the
                                // button can be tapped again.
                                hideProgress();
                                Toast.makeText(AuthActivity.this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (ApiException e) {
            // No progress was shown on this path, so a toast is all that is needed.
            Toast.makeText(this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
