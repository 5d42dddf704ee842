/*
 * Drives the set-up screen, where the user picks either a due date or a last-period date. Picking
 * one fills in the other 280 days away and shows a "weeks & days" result. Calculate merges both
 * dates into users/{uid}, starts home and finishes. openSetUpFromHome seeds a profile with zero
 * dates so that home itself starts set-up, and pick drives the date dialog opened from a row.
 * daysFromToday builds dates at local midnight, so picker bounds, shown texts and saved millis can
 * be compared exactly.
 */
package com.dradanex.mrkt.pregnancytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Calendar;

/** Choosing a due date or a last-period date, then saving both with Calculate. */
@RunWith(RobolectricTestRunner.class)
public class SetUpTest {

    /** Opens home for a signed-in user with no dates: home sends the user to set-up. */
    private static SetUpActivity openSetUpFromHome(String uid) {
        TestSupport.signIn(uid);
        // Zero for both dates is the profile state that makes home show its setup view and start
        // SetUpActivity.
        TestSupport.seedUser(uid, 0, 0, 0, 0);
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.setup).getVisibility());
        Intent setUp = shadowOf(home).getNextStartedActivity();
        assertEquals(SetUpActivity.class.getName(), setUp.getComponent().getClassName());
        // Built from the intent home started, so set-up gets exactly the extras that home put on
        // it.
        return Robolectric.buildActivity(SetUpActivity.class, setUp).setup().get();
    }

    /** Opens the picker from the given row and picks the date at local midnight. */
    private static DatePicker pick(SetUpActivity activity, int row, Calendar date) {
        activity.findViewById(row).performClick();
        TestSupport.idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Calls the dialog's click handler with BUTTON_POSITIVE, as pressing OK would. This
        // delivers the picked date to the activity's date-set listener.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // The picker is returned so that tests can check the min and max dates the activity set on
        // it.
        return dialog.getDatePicker();
    }

    private static Calendar daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends. The time fields are then cleared,
        // so the result is midnight of that local day.
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String text(SetUpActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String longDate(Calendar c) {
        // Long date format for the default locale; the screen's date texts are expected to match
        // it.
        return DateFormat.getDateInstance(DateFormat.LONG).format(c.getTime());
    }

    @Test
    public void pickingLastPeriodShowsWeeksAndCalculateSavesBothDates() {
        SetUpActivity activity = openSetUpFromHome("setUpLmc");
        // 10 * 7 + 3 = 73 days back, which the result text reports as 10 weeks & 3 days.
        Calendar lmc = daysFromToday(-(10 * 7 + 3));
        DatePicker picker = pick(activity, R.id.lmcDateContainer, lmc);

        // The last-period picker runs from 280 days back up to now.
        assertTrue(picker.getMaxDate() <= System.currentTimeMillis());
        assertTrue(picker.getMinDate() <= daysFromToday(-279).getTimeInMillis());
        assertTrue(picker.getMinDate() > daysFromToday(-281).getTimeInMillis());

        Calendar due = (Calendar) lmc.clone();
        // The due date is 280 days after the last period, counted in calendar days from midnight.
        due.add(Calendar.DAY_OF_YEAR, 280);
        assertEquals(longDate(lmc), text(activity, R.id.lmcDate));
        assertEquals(longDate(due), text(activity, R.id.dueDate));
        assertEquals("Great!\nYou're 10 weeks & 3 days pregnant", text(activity, R.id.result));

        activity.findViewById(R.id.calc).performClick();
        TestSupport.idle();
        DocumentSnapshot user = TestSupport.db().collection("users").document("setUpLmc").get().getResult();
        // umd holds the last-period date and udd the due date, both as the midnight millis picked.
        assertEquals(lmc.getTimeInMillis(), user.get("umd"));
        assertEquals(due.getTimeInMillis(), user.get("udd"));
        // Merged: the rest of the profile stays.
        assertEquals("Jane setUpLmc", user.get("un"));
        assertEquals(DefaultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingDueDateSetsLastPeriod280DaysBefore() {
        SetUpActivity activity = openSetUpFromHome("setUpDue");
        // A due date 200 days ahead gives a last period 280 - 200 = 80 days back, which is 11
        // weeks and 3 days (77 + 3).
        Calendar due = daysFromToday(200);
        DatePicker picker = pick(activity, R.id.dueDateContainer, due);

        // The due-date picker runs from now up to 280 days ahead.
        assertTrue(picker.getMinDate() >= daysFromToday(0).getTimeInMillis());
        assertTrue(picker.getMaxDate() >= daysFromToday(279).getTimeInMillis());
        assertTrue(picker.getMaxDate() < daysFromToday(281).getTimeInMillis());

        Calendar lmc = daysFromToday(-80);
        assertEquals(longDate(due), text(activity, R.id.dueDate));
        assertEquals(longDate(lmc), text(activity, R.id.lmcDate));
        // The stored millis equal the midnight values, so the derived last period carries no time
        // of day.
        assertEquals(due.getTimeInMillis(), activity.dueDateMillis);
        assertEquals(lmc.getTimeInMillis(), activity.lmcDateMillis);
        assertEquals("Great!\nYou're 11 weeks & 3 days pregnant", text(activity, R.id.result));
    }

    @Test
    public void calculateWithNoDateSavesNothing() {
        SetUpActivity activity = openSetUpFromHome("setUpNone");
        // Without a picked date, Calculate starts nothing and leaves the seeded zero due date in
        // Firestore.
        activity.findViewById(R.id.calc).performClick();
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0L, TestSupport.db().collection("users").document("setUpNone").get().getResult().get("udd"));
    }

    @Test
    public void settingsPrefillsBothDates() {
        Calendar due = daysFromToday(100);
        Calendar lmc = daysFromToday(-180);
        // Starts set-up directly with "due" and "lmc" millis extras instead of going through home.
        // Both rows must show these values before any picker is used.
        Intent intent = new Intent().putExtra("due", due.getTimeInMillis()).putExtra("lmc", lmc.getTimeInMillis());
        SetUpActivity activity = Robolectric.buildActivity(SetUpActivity.class, intent).setup().get();
        assertEquals(longDate(due), text(activity, R.id.dueDate));
        assertEquals(longDate(lmc), text(activity, R.id.lmcDate));
    }
}
