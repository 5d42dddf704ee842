/*
 * Drives the home activity under Robolectric against seeded sign-in, profile, week and article
 * data, and checks what it renders and which screens it opens. Most tests go through home(), which
 * seeds a user whose last period began a chosen number of days back, then waits for the background
 * category filter before returning, so assertions never read a half-built screen. The shown week
 * follows from that day count: 20 weeks and 3 days puts the week card at 21, and 42 whole weeks
 * runs past the 280-day term. Other tests cover the date calculator, menu routing, the back-button
 * rating prompt, profile listening after destroy, and the flexible in-app update through a fake
 * update manager.
 */
package com.dradanex.mrkt.pregnancytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.pregnancy.ui.DateCalculator;
import app.pregnancy.ui.PositionSelectCallable;
import app.pregnancy.ui.ResolveErrorListener;

/** The home screen on seeded weeks, articles and dates. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Home for a user whose last period began the given number of days ago. */
    private static DefaultActivity home(String uid, int daysSinceLastPeriod) {
        TestSupport.signIn(uid);
        // The extra hour moves the start back past the whole-day count, so elapsed time lands
        // inside the intended day rather than on its edge; the due date seeded next is that start
        // plus 280 days.
        long lmc = System.currentTimeMillis() - daysSinceLastPeriod * TestSupport.DAY - 3_600_000;
        TestSupport.seedUser(uid, lmc + 280 * TestSupport.DAY, lmc, 60, 165);
        TestSupport.seedWeeks();
        // setup() runs create, start and resume, and visible() attaches the window, so views can
        // be found, laid out and clicked.
        DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class).setup().visible().get();
        // The category filter runs on a background thread and hands a new list back.
        TestSupport.waitFor(() -> activity.extraAdapter.visibleItems != activity.categories);
        return activity;
    }

    private static String text(DefaultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The wk field places the article in a pregnancy week and the last field orders articles
     * within a week; the document id becomes the id extra when the article is opened.
     */
    private static void seedArticle(String id, int wk, long last) {
        Map<String, Object> article = new HashMap<>();
        article.put("title", "Article " + id);
        article.put("wk", wk);
        article.put("last", last);
        TestSupport.db().collection("articles").document(id).set(article);
    }

    @Test
    public void showsPregnancyWeekCardCategoriesAndNextWeeksArticles() {
        // Weeks 20 to 25 bracket the range: with the card on week 21, only weeks 21 through 24 are
        // expected, so three of these five appear, and within week 21 the lower last value comes
        // first.
        seedArticle("tooEarly", 20, 1);
        seedArticle("second", 21, 2);
        seedArticle("first", 21, 1);
        seedArticle("later", 24, 1);
        seedArticle("tooLate", 25, 1);
        // 20*7+3 = 143 days, so the header reads 20 weeks and 3 days, the ring sits at 143 of 280,
        // 280 − 143 = 137 days remain, and the week card shows the next week, 21.
        DefaultActivity activity = home("homeUser", 20 * 7 + 3);

        assertEquals("Congratulations!", text(activity, R.id.topText));
        assertEquals("You're 20 weeks & 3 days pregnant", text(activity, R.id.topDays));
        assertEquals("137 Days Left", text(activity, R.id.daysLeft));
        assertEquals(143, activity.daysProgress.getProgress(), 0);
        assertEquals(280, activity.daysProgress.getMaxProgress(), 0);
        assertEquals("Week 21", text(activity, R.id.weekText));
        assertEquals("210 g", text(activity, R.id.wtText));
        assertEquals(View.GONE, activity.findViewById(R.id.setup).getVisibility());
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        // The strip holds five category items, counted apart from the three articles in the list.
        assertEquals(5, activity.extraAdapter.getItemCount());
        assertEquals(3, activity.articles.size());
        assertEquals("Article first", activity.articles.get(0).getTitle());
        assertEquals("Article later", activity.articles.get(2).getTitle());

        // An article opens the article screen; a category opens the week's post of that kind.
        activity.onItemClick(0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals("first", article.getStringExtra("id"));
        assertEquals("articles", article.getStringExtra("collection"));
        RecyclerView strip = activity.findViewById(R.id.extrarv);
        // Child 1 of the strip is a category whose tap carries the shown week and the seeded post
        // URL for that kind.
        strip.getChildAt(1).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("mother", post.getStringExtra("type"));
        assertEquals(21, post.getIntExtra("wk", 0));
        assertEquals("https://example.com/m21", post.getStringExtra("url"));
    }

    /**
     * The qualifiers give a phone-sized screen, and the check on child count needs the recycler to
     * lay out all five rows, not just the ones first measured.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void phoneLaysOutAllFiveArticlesAndTheInstagramTextOpensTheProfile() {
        // Five week-31 articles while the user is at 30 weeks 3 days, so all fall inside the shown
        // range.
        for (int i = 1; i <= 5; i++) seedArticle("phone" + i, 31, i);
        DefaultActivity activity = home("phoneUser", 30 * 7 + 3);
        assertEquals(5, activity.articles.size());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.articlerv)).getChildCount());

        ArrayList<View> found = new ArrayList<>();
        // The link is found by its visible text rather than an id, and the first match is tapped.
        activity.getWindow().getDecorView().findViewsWithText(found, "Follow us on Instagram", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent insta = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://instagram.com/sampleprofile", insta.getAction() + " " + insta.getDataString());
    }

    @Test
    public void browsingWeeksSliderAndMyPosition() {
        // 140 days is exactly 20 weeks, so the card starts on week 21; next moves to 22 and two
        // steps back reach 20.
        DefaultActivity activity = home("browseUser", 20 * 7);
        activity.loadNextWeek(null);
        assertEquals("Week 22", text(activity, R.id.weekText));
        activity.loadPrevWeek(null);
        activity.loadPrevWeek(null);
        assertEquals("Week 20", text(activity, R.id.weekText));

        // Slider position 1f is the far end; PositionSelectCallable reads it and shows week 40,
        // and a further next stays at 40.
        activity.weekSlider.setPosition(1f);
        new PositionSelectCallable(activity).invoke();
        assertEquals("Week 40", text(activity, R.id.weekText));
        activity.loadNextWeek(null);
        assertEquals("Week 40", text(activity, R.id.weekText));

        // The my-position button jumps back to the user's own week, 21.
        activity.findViewById(R.id.myPosition).performClick();
        assertEquals("Week 21", text(activity, R.id.weekText));

        // The size dialog shows the shown week's size text.
        activity.topIcon.performClick();
        // Idling lets the dialog be shown before the latest dialog is read.
        TestSupport.idle();
        TextView sizeText = ShadowDialog.getLatestDialog().findViewById(R.id.ft);
        assertEquals("Size text 21", sizeText.getText().toString());
    }

    @Test
    public void headerFollowsTheWeekRanges() {
        // 21 days falls in the getting-pregnant range, 29 days (4 weeks and 1 day) in the test
        // range, 35 days in the pregnancy range and 294 days in the labor range.
        assertEquals("Getting Pregnant", text(home("week3", 3 * 7), R.id.topText));
        DefaultActivity test = home("week4", 4 * 7 + 1);
        assertEquals("It's time for Test", text(test, R.id.topText));
        assertEquals("4 weeks & 1 day since last period", text(test, R.id.topDays));
        assertEquals("Congratulations!", text(home("week5", 5 * 7), R.id.topText));
        DefaultActivity overdue = home("week42", 42 * 7);
        // 42*7 = 294 days, 14 past the 280-day term.
        assertEquals("It's labor time", text(overdue, R.id.topText));
        // Overdue: no negative days left, and the ring grows to the day count.
        assertEquals("0 Days Left", text(overdue, R.id.daysLeft));
        assertEquals(294, overdue.daysProgress.getMaxProgress(), 0);
        // The week card stops at 40 even past term.
        assertEquals("Week 40", text(overdue, R.id.weekText));
    }

    @Test
    public void dateCalculatorCountsWholeWeeksAndRemainingDays() {
        DateCalculator calculator = new DateCalculator();
        // The extra second keeps the start off a day boundary: 20 = 2*7 + 6, so two whole weeks
        // and six remaining days.
        long twentyDaysAgo = System.currentTimeMillis() - 20 * TestSupport.DAY - 1000;
        assertEquals(2, calculator.weeksSince(twentyDaysAgo));
        assertEquals(6, calculator.remainingDaysSince(twentyDaysAgo));
        // A start in the future gives zero for both counts, not negatives.
        long tomorrow = System.currentTimeMillis() + TestSupport.DAY;
        assertEquals(0, calculator.weeksSince(tomorrow));
        assertEquals(0, calculator.remainingDaysSince(tomorrow));
        // 22 days = 3*7 + 1, so three whole weeks; with the ends swapped the count is zero.
        assertEquals(3, calculator.weeksBetween(0, 22 * TestSupport.DAY));
        assertEquals(0, calculator.weeksBetween(22 * TestSupport.DAY, 0));
    }

    @Test
    public void drawerMenuAndBadgeOpenTheirScreens() {
        DefaultActivity activity = home("menuUser", 100);
        // Each row pairs a menu item id with the activity class its selection must start.
        Object[][] targets = {
                {R.id.nav_ovulation, OvulationActivity.class}, {R.id.nav_things, ArticleListActivity.class},
                {R.id.nav_weight, WeightTrackerActivity.class}, {R.id.nav_yoga, YogaActivity.class},
                {R.id.nav_bumpy, BumpyWallActivity.class}, {R.id.nav_daily, DailyTipsActivity.class},
                {R.id.nav_privacy, PrivacyActivity.class}, {R.id.action_notification, NotificationActivity.class}};
        // getNextStartedActivity pops each launch, so every check sees only the launch from that
        // selection.
        for (Object[] target : targets) {
            activity.onNavigationItemSelected(new RoboMenuItem((Integer) target[0]));
            assertEquals(((Class<?>) target[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Settings reopens set-up carrying the home's current due and last-period dates as extras.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetUpActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(activity.dueDate, settings.getLongExtra("due", 0));
        assertEquals(activity.lastMenstrualDate, settings.getLongExtra("lmc", 0));

        // The badge starts hidden with no stored unread count; writing note_count and idling shows
        // it, so the running home follows that preference.
        assertEquals(View.INVISIBLE, activity.hotlistHot.getVisibility());
        activity.prefs.edit().putInt("note_count", 1).apply();
        TestSupport.idle();
        assertEquals(View.VISIBLE, activity.hotlistHot.getVisibility());
    }

    @Test
    public void aDestroyedHomeStopsFollowingTheProfile() {
        // Built without visible() or week data, since only the profile listener matters here.
        TestSupport.signIn("closedUser");
        long lmc = System.currentTimeMillis() - 100 * TestSupport.DAY;
        TestSupport.seedUser("closedUser", lmc + 280 * TestSupport.DAY, lmc, 60, 165);
        ActivityController<DefaultActivity> controller = Robolectric.buildActivity(DefaultActivity.class).setup();
        // Idling lets the first profile read arrive before the activity is torn down.
        TestSupport.idle();
        controller.pause().stop().destroy();
        // Drains every launch queued during setup, so the check below sees only launches after
        // destroy.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) { }
        // Cleared dates would send a live home to set-up.
        TestSupport.seedUser("closedUser", 0, 0, 60, 165);
        // Null means the destroyed home did not react to the changed profile by starting any
        // screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void backAsksForRatingOnceDatesAreSet() {
        // With dates set, back shows the rating dialog instead of leaving.
        DefaultActivity activity = home("rateUser", 100);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting opens this package's store page and stores review as true, which the second
        // back reads to finish at once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.prefs.getBoolean("review", false));
        assertFalse(activity.isFinishing());
        // Once rated, back leaves at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inAppUpdateDownloadsThenOffersRestart() {
        DefaultActivity activity = home("updateUser", 100);
        // The fake replaces the real manager after setup, and registering the activity as listener
        // lets it receive the install states the fake emits.
        FakeAppUpdateManager fake = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        activity.inAppUpdateManager = fake;
        fake.registerListener(activity);
        // A flexible update is made available; onSuccess gets the fake's update info as if the
        // check had finished, and starts the flow that shows the confirmation.
        fake.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        new ResolveErrorListener(activity).onSuccess(fake.getAppUpdateInfo().getResult());
        assertTrue(fake.isConfirmationDialogVisible());
        // Walking the fake through accept, download start and completion sends the downloaded
        // state, upon which the activity shows a snackbar whose RESTART action completes the
        // install.
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        TestSupport.idle();
        View restart = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("RESTART", ((TextView) restart).getText().toString());
        restart.performClick();
        assertTrue(fake.isInstallSplashScreenVisible());
    }
}
