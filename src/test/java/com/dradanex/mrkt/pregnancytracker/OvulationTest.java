/*
 * Drives the ovulation calculator with Robolectric. The tests seed Firestore and a signed-in user,
 * start the activity, and use the find helper to pick a last-period date, choose a cycle length in
 * the spinner and press Find. The helper returns the four result texts in a fixed order. The tests
 * check how the seeded article list is ordered, the date arithmetic across month, year and
 * leap-February ends, the info dialog, the reset back to input, and the toast when no date is
 * picked. Each step that posts work to the main looper is followed by an idle call so that
 * listeners and Firestore callbacks have run before the asserts.
 */
package com.dradanex.mrkt.pregnancytracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The ovulation calculator, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class OvulationTest {

    /**
     * Opens the calculator through the home screen's button rather than directly, then checks the
     * article list, one calculation, the info dialog and an article tap in a single flow.
     */
    @Test
    public void homeButtonOpensCalculatorThatFindsDatesAndOpensOvulationArticles() {
        // 12 articles, written out of order: the screen lists the first 10 by "last".
        for (int i = 12; i >= 1; i--) {
            Map<String, Object> article = new HashMap<>();
            article.put("title", "Ovulation " + i);
            article.put("cat", "Fertility");
            article.put("abs", "Abstract " + i);
            article.put("url", "https://example.com/ov" + i);
            article.put("deeplink", "app://ov" + i);
            // "last" is stored as a long equal to i, so ascending "last" order is Ovulation 1, 2,
            // 3 and so on, whatever order the documents were written in.
            article.put("last", (long) i);
            TestSupport.db().collection("ovulation").document("ov" + i).set(article);
        }
        TestSupport.signIn("j5home");
        long now = System.currentTimeMillis();
        // Gives the profile non-zero dates: due 200 days ahead and last period 80 days back. A
        // profile with zero dates makes home start set-up instead, as SetUpTest shows.
        TestSupport.seedUser("j5home", now + 200 * TestSupport.DAY, now - 80 * TestSupport.DAY, 60, 165);
        TestSupport.seedWeeks();

        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().visible().get();
        TestSupport.idle();
        // getNextStartedActivity removes each intent it returns, so this drains whatever home
        // started while launching. After it, the next intent read is the one the button starts.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        ArrayList<View> found = new ArrayList<>();
        // Matching by the string resource's text can also find non-button views, so only a Button
        // among the matches is clicked. If several buttons match, the last one is kept.
        home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.ovulation),
                View.FIND_VIEWS_WITH_TEXT);
        Button button = null;
        for (View v : found) if (v instanceof Button) button = (Button) v;
        assertNotNull(button);
        button.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(OvulationActivity.class.getName(), open.getComponent().getClassName());

        OvulationActivity ovulation = Robolectric.buildActivity(OvulationActivity.class, open).setup().visible().get();
        TestSupport.idle();
        // 12 documents exist but only the 10 lowest "last" values are listed: index 0 is last = 1
        // and index 9 is last = 10, so 11 and 12 are left out.
        assertEquals(10, ovulation.articleAdapter.getItemCount());
        assertEquals("Ovulation 1", ovulation.articles.get(0).getTitle());
        assertEquals("Ovulation 10", ovulation.articles.get(9).getTitle());

        // Months are zero-based in the picker, so 2024, 2, 1 is 1 March. Day 14 of a 28-day cycle
        // is 1 Mar + 13 days, which is 14 Mar.
        String[] dates = find(ovulation, 2024, 2, 1, "28");
        assertEquals("14 Mar", dates[0]);

        // Info menu: a dialog that OK dismisses.
        assertTrue(ovulation.onOptionsItemSelected(new RoboMenuItem(R.id.menu_info)));
        // The menu item shows its dialog synchronously, so the latest dialog is the info dialog.
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(info.isShowing());

        // An article row opens the article page with the ovulation collection.
        RecyclerView list = ovulation.articleList;
        // A RecyclerView that was never measured and laid out has no child views, and
        // findViewHolderForAdapterPosition would return null. A 4000-pixel height gives room to
        // bind position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // By the order checked above, position 1 holds "Ovulation 2", so every extra asserted
        // below comes from document ov2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = shadowOf(ovulation).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("ov2", article.getStringExtra("id"));
        assertEquals("ovulation", article.getStringExtra("collection"));
        assertEquals("https://example.com/ov2", article.getStringExtra("url"));
        assertEquals("app://ov2", article.getStringExtra("deeplink"));
        assertEquals("Ovulation 2", article.getStringExtra("title"));
    }

    @Test
    public void cycleLengthSetsOvulationWindowAndCycleDatesAndResetReturnsToInput() {
        // Built without an intent and without home, so the calculator starts on its input panel.
        OvulationActivity activity = open();
        // 28 days from 1 Mar: ovulation on day 14, a 5-day window around it, the cycle ends on day 28.
        assertArrayEquals(new String[]{"14 Mar", "11 Mar - 15 Mar", "28 Mar", "29 Mar"},
                find(activity, 2024, 2, 1, "28"));

        // Reset returns to the input panel, so the next find call starts from the same state as
        // the first.
        activity.resetButton.performClick();
        assertEquals(View.VISIBLE, activity.inputContainer.getVisibility());
        assertEquals(View.GONE, activity.resultContainer.getVisibility());

        // A 35-day cycle moves every date by 7 days.
        assertArrayEquals(new String[]{"21 Mar", "18 Mar - 22 Mar", "04 Apr", "05 Apr"},
                find(activity, 2024, 2, 1, "35"));
    }

    @Test
    public void datesRollOverMonthAndYearEnds() {
        // 20 Dec 2023 + 13 days is 2 Jan. The window runs from 3 days before to 1 day after it,
        // from 30 Dec to 3 Jan, so both ends cross the year boundary.
        OvulationActivity activity = open();
        assertArrayEquals(new String[]{"02 Jan", "30 Dec - 03 Jan", "16 Jan", "17 Jan"},
                find(activity, 2023, 11, 20, "28"));
        // A leap February: 15 Feb 2024 + 20 days is 6 Mar.
        assertArrayEquals(new String[]{"21 Feb", "18 Feb - 22 Feb", "06 Mar", "07 Mar"},
                find(activity, 2024, 1, 15, "21"));
    }

    @Test
    public void findWithoutDateShowsToastAndKeepsInputPanel() {
        OvulationActivity activity = open();
        // Pressing Find before any date is picked must leave the panels as they are and show the
        // toast instead.
        activity.findButton.performClick();
        assertEquals("Please select LMC Date above", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.inputContainer.getVisibility());
        assertEquals(View.GONE, activity.resultContainer.getVisibility());
        // The date label still shows the select_date placeholder, because no picker was confirmed.
        assertEquals(activity.getString(R.string.select_date), activity.lmcDateText.getText().toString());
    }

    private static OvulationActivity open() {
        OvulationActivity activity = Robolectric.buildActivity(OvulationActivity.class).setup().visible().get();
        TestSupport.idle();
        return activity;
    }

    /** Picks the LMC date in the picker and the cycle length in the spinner, presses Find. */
    private static String[] find(OvulationActivity activity, int year, int month, int day, String cycle) {
        // Tapping the date row opens a DatePickerDialog, which is read back as the latest dialog
        // once the main looper has run.
        activity.lmcDateContainer.performClick();
        TestSupport.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based here, as in Calendar.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Confirms that OK replaced the placeholder. If it had not, Find below would take the
        // no-date toast path and the panel checks would fail.
        assertFalse(activity.lmcDateText.getText().toString().equals(activity.getString(R.string.select_date)));

        // Selects the spinner entry whose text equals cycle. If no entry matches, the previous
        // selection stays, so an unknown cycle length gives no error here.
        for (int i = 0; i < activity.spinner.getCount(); i++) {
            if (activity.spinner.getItemAtPosition(i).toString().equals(cycle)) activity.spinner.setSelection(i);
        }
        // Lets any selection callback posted by setSelection run before Find reads the spinner.
        TestSupport.idle();
        activity.findButton.performClick();
        assertEquals(View.GONE, activity.inputContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.resultContainer.getVisibility());
        // The order here (ovulation day, fertile window, cycle end, next cycle start) is the order
        // of every expected array in the tests.
        return new String[]{text(activity.ovulationDateText), text(activity.fertileWindowText),
                text(activity.cycleEndText), text(activity.nextCycleStartText)};
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
