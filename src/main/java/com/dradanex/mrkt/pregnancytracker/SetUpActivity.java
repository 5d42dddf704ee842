/*
 * Lets a signed-in user set a due date and a last menstrual cycle date through pickers. Both dates
 * are prefilled from the "due" and "lmc" Intent extras and saved to that user's Firestore document
 * before the app moves on to DefaultActivity. setLmcDate stores a cycle date and writes how far
 * along the user is into the result text, using DateCalculator. The calculate button writes only
 * when at least one date is set, and the screen is left only after the write succeeds. A banner ad
 * is shown in the banner container.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import app.pregnancy.ui.DateCalculator;
import app.pregnancy.ui.DueDatePickerDialog;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class SetUpActivity extends AppCompatActivity {

    public DateCalculator pregnancyCalculator;
    public long dueDateMillis, lmcDateMillis;
    public AdView bannerAd;
    public TextView resultText, dueDateText, lmcDateText;
    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    /**
     * Both dates start at zero, which the rest of the class treats as not set.
     */
    public SetUpActivity() {
        pregnancyCalculator = new DateCalculator();
        dueDateMillis = lmcDateMillis = 0;
    }

    public void setLmcDate(long millis) {
        // resultText must already be bound by onCreate before this runs. A past date gives the
        // week and day counts from DateCalculator; the current time or any later date gives the
        // not-pregnant message instead.
        lmcDateMillis = millis;
        if(millis<System.currentTimeMillis()) resultText.setText("Great!\nYou're " + pregnancyCalculator.weeksSince(millis) + " weeks & " + pregnancyCalculator.remainingDaysSince(millis) + " days pregnant");
        else resultText.setText("You're not pregnant yet. Please verify your due date or Last date of menstual cycle");

        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setupAds();
        dueDateMillis = getIntent().getLongExtra("due", 0);
        lmcDateMillis = getIntent().getLongExtra("lmc", 0);

        LinearLayout dueDateContainer = findViewById(R.id.dueDateContainer);
        LinearLayout lmcDateContainer = findViewById(R.id.lmcDateContainer);
        MaterialButton calc = findViewById(R.id.calc);
        resultText = findViewById(R.id.result);
        dueDateText = findViewById(R.id.dueDate);
        lmcDateText = findViewById(R.id.lmcDate);
        TextView salute = findViewById(R.id.salute);
        // The date labels are filled only when both extras are present; if either is missing, both
        // labels are left as they are.
        if (dueDateMillis != 0 && lmcDateMillis != 0) {
            Date dueDate = new Date(dueDateMillis);
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
            String dateString = dateFormat.format(dueDate);
            dueDateText.setText(dateString);
            Date lmcDate = new Date(lmcDateMillis);
            dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
            dateString = dateFormat.format(lmcDate);
            lmcDateText.setText(dateString);
        }

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        // With no signed-in user, the greeting is left unchanged.
        if (user != null) {
            String name = user.getDisplayName();
            // Shows only the first word of the display name; an account without one gets no name.
            salute.setText(name == null ? "Hi!" : "Hi! " + name.split(" ")[0]);
        }

        dueDateContainer.setOnClickListener(view -> {
            // The due picker gets true and the cycle picker gets false; each opens on its saved
            // value, or on now when that value is zero.
            DueDatePickerDialog newFragment = new DueDatePickerDialog(dueDateMillis==0?System.currentTimeMillis():dueDateMillis, true);
            newFragment.show(getSupportFragmentManager(), "datePicker");
        });
        lmcDateContainer.setOnClickListener(view -> {
            DueDatePickerDialog newFragment = new DueDatePickerDialog(lmcDateMillis==0?System.currentTimeMillis():lmcDateMillis, false);
            newFragment.show(getSupportFragmentManager(), "datePicker");
        });
        calc.setOnClickListener(view -> {

            // Goes ahead when at least one date is non-zero; with both zero, the click does
            // nothing and shows no message.
            if(!(lmcDateMillis==0 && dueDateMillis == 0)){


                HashMap<String, Object> newUser = new HashMap<>();
                // Both fields are written even if one is still zero, and merge leaves the
                // document's other fields untouched.
                newUser.put("udd", dueDateMillis);
                newUser.put("umd",lmcDateMillis);
                // getCurrentUser() must be non-null here, so a user has to be signed in before the
                // button is pressed.
                firestore.collection("users")
                        .document(auth.getCurrentUser()
                                .getUid())
                        .set(newUser, SetOptions.merge())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // A failed write keeps the screen and its dates for another try.
                                if (!task.isSuccessful()) {
                                    Toast.makeText(SetUpActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // finish() keeps this screen out of the back stack.
                                startActivity(new Intent(SetUpActivity.this, DefaultActivity.class));
                                finish();
                            }
                        });
            }
        });

    }

    /**
     * Only a banner is set up here, so onDestroy has a single ad to release.
     */
    public final void setupAds(){
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        bannerAd = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }
}
