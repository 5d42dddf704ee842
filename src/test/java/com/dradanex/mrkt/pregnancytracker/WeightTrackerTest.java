/*
 * Exercises the weight tracker against a seeded profile, a weight-unit preference and a weight
 * history in Firestore. The profile dialog and the add dialog are filled in and submitted through
 * submit, which reports which field showed an error or whether the entry was saved. The tests
 * check the BMI and its category, the chart's week-40 projection for that category, the progress
 * bar, the history rows with their change from the row above, and swipe-to-delete. This class's
 * idle advances the main-looper clock by 500 ms, so delayed tasks also run. swipeLeft advances 2
 * seconds.
 */
package com.dradanex.mrkt.pregnancytracker;

import static com.dradanex.mrkt.pregnancytracker.TestSupport.DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.pregnancy.ui.RangeDatePickerDialog;

/** The weight tracker on a seeded profile and weight history. */
@RunWith(RobolectricTestRunner.class)
public class WeightTrackerTest {
    /**
     * Fixed once when the class loads, to 180 days before then. Every week number expected in the
     * tests counts from it: 105 days is week 15, and today (180 days) is week 25.
     */
    private static final long LMC = System.currentTimeMillis() - 180 * DAY;

    private static void idle() {
        // Unlike TestSupport.idle, this moves the looper clock forward, so callbacks posted with a
        // delay of up to 500 ms run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A signed-in user, last period 180 days ago. */
    private static void seed(String uid, String wunit, double kg, double cm) {
        TestSupport.signIn(uid);
        // "0" and "1" are the unit values these tests use: "0" shows weights in kg and "1" in lbs.
        // commit writes the value before the activity is built and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("wunit", wunit).commit();
        TestSupport.seedUser(uid, LMC + 280 * DAY, LMC, kg, cm);
    }

    private static void seedWeight(String uid, long date, double kg) {
        // Stored under weights/{uid}/ct/{date}. The stored week 99 is never what a row shows: the
        // 105-day entry's row shows "Week 15".
        TestSupport.db().collection("weights").document(uid + "/ct/" + date).set(Map.of("week", 99, "date", date, "weight", kg));
    }

    private static DocumentSnapshot doc(String collection, String path) {
        return TestSupport.db().collection(collection).document(path).get().getResult();
    }

    private static WeightTrackerActivity open(String uid, String wunit, double kg, double cm) {
        seed(uid, wunit, kg, cm);
        WeightTrackerActivity a = Robolectric.buildActivity(WeightTrackerActivity.class).setup().visible().get();
        idle();
        return a;
    }

    private static String text(WeightTrackerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The week, weight or change text of a history row. */
    private static String row(WeightTrackerActivity a, int position, int id) {
        // The position must already be laid out, or findViewHolderForAdapterPosition returns null.
        return ((TextView) a.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Types and submits: "weight"/"height" (error) or "saved". */
    private static String submit(AlertDialog d, int weightId, String weight, String height) {
        // The profile dialog's weight field sits in iwLayout and the add dialog's in awLayout.
        // Only the profile dialog has a height layout, so h is null for the add dialog.
        TextInputLayout w = d.findViewById(weightId == R.id.weight ? R.id.iwLayout : R.id.awLayout), h = d.findViewById(R.id.ihLayout);
        // Clears errors left by an earlier submit on the same dialog, so only this submit's result
        // is read.
        w.setError(null);
        if (h != null) h.setError(null);
        ((TextView) d.findViewById(weightId)).setText(weight);
        if (height != null) ((TextView) d.findViewById(R.id.height)).setText(height);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A weight error is reported before a height error. Without errors, a dialog still showing
        // counts as "open" and a dismissed one as "saved".
        return w.getError() != null ? "weight" : h != null && h.getError() != null ? "height" : d.isShowing() ? "open" : "saved";
    }

    private static AlertDialog addDialog(WeightTrackerActivity a) {
        a.addButton.performClick();
        // Returns the dialog the click just created and stored in the activity.
        return a.addDialog;
    }

    private static void swipeLeft(RecyclerView rv, int position) {
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        float w = rv.getWidth(), y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Sends 12 events 20 ms apart: a down at 5 pixels from the right edge, 10 moves of a
            // tenth of the width each, and an up at the last point, x = -5. This covers the whole
            // row width to the left.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, w - 5 - Math.min(i, 10) * w / 10f, y, 0));
        }
        // Two seconds covers the swipe animation and the delete that follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void homeButtonOpensTrackerThatChartsAddsAndSwipeDeletesWeights() {
        seed("j7home", "0", 60, 165);
        TestSupport.seedWeeks();
        seedWeight("j7home", LMC + 70 * DAY, 61);
        seedWeight("j7home", LMC + 105 * DAY, 63);
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().visible().get();
        TestSupport.idle();
        while (shadowOf(home).getNextStartedActivity() != null) { }
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.weight_tracker), View.FIND_VIEWS_WITH_TEXT);
        // Clicks every Button whose text matches the weight tracker string. The next started
        // intent is checked to be the tracker.
        for (View v : found) if (v instanceof Button) v.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WeightTrackerActivity.class.getName(), intent.getComponent().getClassName());
        WeightTrackerActivity a = Robolectric.buildActivity(WeightTrackerActivity.class, intent).setup().visible().get();
        idle();

        assertEquals("60 kg", text(a, R.id.iWeight));
        assertEquals("165 cm", text(a, R.id.iHeight));
        // 60 / 1.65² = 22.04, shown as BMI 22, which is in the normal range.
        assertEquals("BMI 22", text(a, R.id.bmi));
        assertEquals("Normal weight", text(a, R.id.bcat));
        // Normal BMI: 11.3 to 15.9 kg more by week 40, 73.6 kg expected.
        assertEquals(71.3, a.projectedEntries.get(39).getY(), 0.01);
        assertEquals("73.6 kg", text(a, R.id.est));
        // Progress is the latest weight minus the profile weight (63 - 60 = 3), out of the
        // expected gain of 13.6.
        assertEquals(3, a.progressIndicator.getProgress(), 0.01);
        assertEquals(13.6, a.progressIndicator.getMaxProgress(), 0.01);
        assertEquals("Week 15", row(a, 1, R.id.wWeek));
        // Row 1 is the 63 kg entry, 2 more than the 61 kg row above it.
        assertEquals("+2", row(a, 1, R.id.wChange));

        assertEquals("saved", submit(addDialog(a), R.id.addWeight, "64", null));
        DocumentSnapshot added = doc("weights", "j7home/ct/" + a.selectedDate);
        assertEquals(64.0, (Double) added.get("weight"), 1e-9);
        // No date was picked, so the entry takes the date in selectedDate. Its week is 25, which
        // fits today: 180 days after LMC floors to week 25.
        assertEquals(25L, added.get("week"));
        assertEquals(3, a.weightEntries.size());
        assertEquals("+1", row(a, 2, R.id.wChange));
        // The new 64 kg row shows +1 against 63, and progress becomes 64 - 60 = 4.
        assertEquals(4, a.progressIndicator.getProgress(), 0.01);
        // A row bound on its own still compares with the row above it.
        a.adapter.notifyItemChanged(1);
        idle();
        assertEquals("+2", row(a, 1, R.id.wChange));

        // Swiping row 1 away deletes the 63 kg entry from Firestore as well as from the list.
        swipeLeft(a.recyclerView, 1);
        assertEquals(2, a.weightEntries.size());
        assertFalse(doc("weights", "j7home/ct/" + (LMC + 105 * DAY)).exists());
        assertEquals(3, a.actualEntries.size());
        assertEquals("64 kg", row(a, 1, R.id.wWeight));
        // With row 1 gone, 64 kg now follows 61 kg, so its change becomes +3.
        assertEquals("+3", row(a, 1, R.id.wChange));
        // A recycled row bound as the first row drops the change it showed.
        a.adapter.onBindViewHolder(a.recyclerView.findViewHolderForAdapterPosition(1), 0);
        assertEquals("", row(a, 1, R.id.wChange));
    }

    @Test
    public void profileDialogChecksWeightInKgOrLbsAndHeightInCm() {
        WeightTrackerActivity kg = open("j7kg", "0", 0, 0);
        AlertDialog d = kg.initialDialog; // an incomplete profile asks at once
        // In kg, weights from 20 to 200 are accepted: 19.9 and 200.1 fail, 200 passes, and an
        // unparsable "." fails as well.
        assertEquals("weight", submit(d, R.id.weight, "19.9", "165"));
        assertEquals("weight", submit(d, R.id.weight, ".", "165"));
        assertEquals("weight", submit(d, R.id.weight, "200.1", "165"));
        // Height must be from 90 to 200 cm, so 89.9 and 200.1 fail and 200 passes.
        assertEquals("height", submit(d, R.id.weight, "200", "89.9"));
        assertEquals("height", submit(d, R.id.weight, "200", "200.1"));
        assertEquals("saved", submit(d, R.id.weight, "200", "200"));
        assertEquals("200 kg", text(kg, R.id.iWeight));

        WeightTrackerActivity lbs = open("j7lbs", "1", 0, 0);
        d = lbs.initialDialog;
        // The lbs limits fit 2.205 lbs per kg: 20 kg is 44.1 lbs, so 44 fails, and 200 kg is 441
        // lbs, so 441.1 fails.
        assertEquals("weight", submit(d, R.id.weight, "44", "165"));
        assertEquals("weight", submit(d, R.id.weight, "441.1", "165"));
        assertEquals("saved", submit(d, R.id.weight, "44.1", "165"));
        // The profile stores kilograms (44.1 / 2.205 = 20.0) but shows the weight in the chosen
        // unit.
        assertEquals(20.0, (Double) doc("users", "j7lbs").get("uwt"), 0.001);
        assertEquals("44.1 lbs", text(lbs, R.id.iWeight));
    }

    @Test
    public void addTakesTenBelowToTwentyAboveProfileWeightOnADateFromLastPeriod() {
        WeightTrackerActivity kg = open("j7add", "0", 70, 170);
        AlertDialog d = addDialog(kg);
        // With a profile weight of 70 kg, an added weight must be from 10 below to 20 above it, 60
        // to 90 kg, so 59.9 and 90.1 fail.
        assertEquals("weight", submit(d, R.id.addWeight, "59.9", null));
        assertEquals("weight", submit(d, R.id.addWeight, ".", null));
        assertEquals("weight", submit(d, R.id.addWeight, "90.1", null));
        d.findViewById(R.id.addCalendar).performClick();
        kg.getSupportFragmentManager().executePendingTransactions();
        RangeDatePickerDialog picker = (RangeDatePickerDialog) kg.getSupportFragmentManager().findFragmentByTag("datePicker");
        // The date picker runs from the last period to now. The maximum is checked within a minute
        // because it is taken from the clock.
        assertEquals(LMC, picker.minMillis);
        assertTrue(Math.abs(System.currentTimeMillis() - picker.maxMillis) < 60_000);
        // Delivers a picked date straight to the activity, as the date picker would, so the next
        // save uses LMC + 20 days.
        kg.onMillisSelected(LMC + 20 * DAY);
        assertEquals("saved", submit(d, R.id.addWeight, "90", null));
        // 20 days after the last period is week 2.
        assertEquals(2L, doc("weights", "j7add/ct/" + (LMC + 20 * DAY)).get("week"));
        // This entry is the earliest in the history, so it is row 0.
        assertEquals("Week 2", row(kg, 0, R.id.wWeek));

        WeightTrackerActivity lbs = open("j7addlbs", "1", 70, 170);
        d = addDialog(lbs);
        // In lbs, the limits are 60 kg * 2.205 = 132.3 and 90 kg * 2.205 = 198.45, so 132.2 and
        // 198.5 fail.
        assertEquals("weight", submit(d, R.id.addWeight, "132.2", null));
        assertEquals("weight", submit(d, R.id.addWeight, "198.5", null));
        assertEquals("saved", submit(d, R.id.addWeight, "132.4", null));
        // Saved in kilograms: 132.4 / 2.205 = 60.045.
        assertEquals(60.04, (Double) doc("weights", "j7addlbs/ct/" + lbs.selectedDate).get("weight"), 0.01);
    }

    @Test
    public void bmiCategoryChoosesTheChartTable() {
        // The profile starts at 18.4 kg and 100 cm. The loop below only changes the weight.
        WeightTrackerActivity a = open("j7bmi", "0", 18.4, 100);
        // At 100 cm the BMI equals the weight; {weight, category, week-40 range above the start weight}.
        Object[][] cases = {{18.4, "Underweight", 12.7, 18.1}, {18.5, "Normal weight", 11.3, 15.9},
                {24.9, "Normal weight", 11.3, 15.9}, {25.0, "Overweight", 6.8, 11.3},
                {29.9, "Overweight", 6.8, 11.3}, {30.0, "Obese", 5.0, 9.1}};
        for (Object[] c : cases) {
            double w = (Double) c[0];
            // The merge write changes only uwt. The open screen must then update its category and
            // chart without being rebuilt.
            TestSupport.db().collection("users").document("j7bmi").set(Collections.singletonMap("uwt", w), SetOptions.merge());
            idle();
            assertEquals("BMI " + w, c[1], text(a, R.id.bcat));
            // The week-40 low and high lines, minus the start weight, give the gain range that the
            // BMI category selects.
            assertEquals("low at " + w, (Double) c[2], a.projectedEntries.get(39).getY() - w, 0.01);
            assertEquals("high at " + w, (Double) c[3], a.boundEntries.get(39).getY() - w, 0.01);
        }
    }
}
