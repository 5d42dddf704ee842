/*
 * Exercises the push-message service, the notification list screen and the daily reminder through
 * Robolectric shadows of the notification and alarm managers. push() clears the tray, hands one
 * built RemoteMessage to a fresh service and returns what it posted, while target() reads the
 * intent behind a posted notification's tap. List tests seed notes under a user, open the list
 * screen and compare rows(), which renders day headers, titles and the progress row in list order.
 * settle() and TestSupport.idle() let posted work run before each check, and shown(true) waits
 * when a notification is posted only after a background fetch.
 */
package com.dradanex.mrkt.pregnancytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Note;

/** Push messages, the notification list and the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Joined with an action name to build click actions and the daily broadcast action, matching
     * the names the app registers.
     */
    private static final String PKG = "com.dradanex.mrkt.pregnancytracker.";
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The one notification shown (each message clears the others first), waiting for it if asked; or null. */
    private Notification shown(boolean await) {
        if (await) TestSupport.waitFor(() -> shadowOf(nm).size() > 0);
        // Index 0 is read because each case expects at most one notification in the tray.
        return shadowOf(nm).size() == 0 ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    /** Title and text, or the activity or link the notification opens. */
    private static String text(Notification n) {
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private static Intent target(Notification n) {
        // The content intent can hold a stack of intents; the last one is the screen the tap ends
        // on.
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /** A message as the push server hands it over; "gcm.n." keys make a notification payload. */
    private static RemoteMessage message(boolean payload, String action, String... data) {
        Bundle bundle = new Bundle();
        String prefix = payload ? "gcm.n." : "";
        // Without the prefix the same title, body and click_action keys arrive as plain data,
        // which the data-only tests rely on.
        if (payload) bundle.putString("gcm.n.e", "1");
        bundle.putString(prefix + "title", "T");
        bundle.putString(prefix + "body", "B");
        if (action != null) bundle.putString(prefix + "click_action", PKG + action);
        // Trailing arguments are read as alternating keys and values, so callers pass them in
        // pairs.
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    /** Hands the service one message and returns what it shows. */
    private Notification push(boolean payload, String action, String... data) {
        // Clearing first makes shown() see only this message's result; each call creates a new
        // service instance.
        nm.cancelAll();
        Robolectric.buildService(MyFirebaseMessaging.class).create().get().onMessageReceived(message(payload, action, data));
        TestSupport.idle();
        return shown(false);
    }

    private static void signedIn(String uid, int daysSinceLastPeriod) {
        TestSupport.signIn(uid);
        // As in the home tests, the extra hour keeps the start inside the intended day, and the
        // due date is the start plus 280 days.
        long lmc = System.currentTimeMillis() - daysSinceLastPeriod * TestSupport.DAY - 3_600_000;
        TestSupport.seedUser(uid, lmc + 280 * TestSupport.DAY, lmc, 60, 165);
        TestSupport.seedWeeks();
    }

    private static void seedNote(String uid, String title, int marchDay, int hour) {
        Calendar c = Calendar.getInstance();
        // A fixed day and hour make the day headers and newest-first order predictable; the note
        // lives under notifications/uid/nt keyed by its title, so reusing a title for one user
        // replaces the earlier note.
        c.set(2024, Calendar.MARCH, marchDay, hour, 0, 0);
        Map<String, Object> note = new HashMap<>();
        note.put("title", title);
        note.put("body", "Body of " + title);
        note.put("time", c.getTimeInMillis());
        TestSupport.db().collection("notifications").document(uid).collection("nt").document(title).set(note);
    }

    private static void settle() {
        // 50 ms of main-looper time lets posted loads, adapter updates and layout finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static NotificationActivity screen(Intent intent) {
        // visible() lets the recycler lay out rows so view holders can be found by adapter
        // position.
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, intent).setup().visible().get();
        settle();
        return a;
    }

    /** Note titles and "#day" headers in list order; "…" is the progress row. */
    private static String rows(NotificationActivity a) {
        List<String> rows = new ArrayList<>();
        // Anything that is not a Note is a header value and is shown with a leading '#'.
        for (Object o : a.items) rows.add(o instanceof Note ? (((Note) o).getTitle() == null ? "…" : ((Note) o).getTitle()) : "#" + o);
        return String.join(",", rows);
    }

    @Test
    public void pushWithoutActionOpensHomeAndMarksUnread() {
        // A notification payload with no click action.
        Notification n = push(true, null);
        assertEquals("T B", text(n));
        assertEquals(DefaultActivity.class.getName(), target(n).getComponent().getClassName());
        // The service raises the unread count in default preferences; the home badge reads the
        // same key.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("note_count", 0));
    }

    @Test
    public void newTokenIsSavedOnTheDeviceDocument() {
        TestSupport.signIn("tokenUser");
        // ANDROID_ID selects the device document; the seeded udn must still be there after the
        // token is written.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        DocumentReference device = TestSupport.db().collection("profiles").document("tokenUser").collection("devices").document("dev1");
        Map<String, Object> fields = new HashMap<>();
        fields.put("udn", "Pixel");
        device.set(fields);
        Robolectric.buildService(MyFirebaseMessaging.class).create().get().onNewToken("fresh");
        assertEquals("fresh Pixel", device.get().getResult().get("utok") + " " + device.get().getResult().get("udn"));
    }

    @Test
    public void bellOpensNotesByDayTapTogglesAndUnreadIsCleared() {
        // 80 days in, with notes on two days: two on the earlier day and one on the later.
        signedIn("bellUser", 80);
        seedNote("bellUser", "old", 5, 9);
        seedNote("bellUser", "mid", 5, 18);
        seedNote("bellUser", "new", 6, 8);
        // A stored unread count that opening the list screen must reset to zero.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("note_count", 1).apply();
        // The bell is the action view of the notification menu item; its click starts the list
        // screen, whose intent is passed on to screen().
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().visible().get();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notification).getActionView().performClick();
        NotificationActivity a = screen(shadowOf(home).getNextStartedActivity());

        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("note_count", -1));
        // Newest first, each day under a single header.
        assertEquals("#06 Mar 2024,new,#05 Mar 2024,mid,old", rows(a));
        assertTrue(a.emptyView.getVisibility() == View.GONE && !a.refreshLayout.isRefreshing());
        // Position 3 is "mid" (headers sit at 0 and 2); the first tap expands its body to
        // unlimited lines and the second collapses it back to two.
        for (int maxLines : new int[]{Integer.MAX_VALUE, 2}) {
            a.noteList.findViewHolderForAdapterPosition(3).itemView.performClick();
            settle();
            View row = a.noteList.findViewHolderForAdapterPosition(3).itemView;
            assertEquals(maxLines, ((TextView) row.findViewById(R.id.noteBody)).getMaxLines());
        }
    }

    @Test
    public void dailyAlarmPostsDayNOpeningItsTip() throws InterruptedException {
        signedIn("dailyUser", 40);
        // Creating the home schedules the daily alarm; firing it runs the reminder, and
        // shown(true) waits for the notification it posts.
        Robolectric.buildActivity(DefaultActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Notification n = shown(true);
        // Day 40 matches the 40 days since the last period, and the tap opens the tip for that
        // day.
        assertEquals("Day 40 Explore daily tip from pregnancy tracker", text(n));
        assertEquals(DailyTipsActivity.class.getName(), target(n).getComponent().getClassName());
        assertEquals(40, target(n).getIntExtra("day", 0));
        // The next broadcast replaces it instead of adding a second ongoing notification.
        Thread.sleep(2);
        // Sent straight to this package with the same action the alarm delivers.
        app.sendBroadcast(new Intent(PKG + "DAILY_NOTE").setPackage(app.getPackageName()));
        TestSupport.idle();
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void eachClickActionTargetsItsScreenOrStoreLink() {
        // RATING opens this app's store page, while PROMOTION uses the pack value from the data.
        assertEquals("market://details?id=" + app.getPackageName(), target(push(true, "RATING")).getDataString());
        assertEquals("market://details?id=com.other", target(push(true, "PROMOTION", "pack", "com.other")).getDataString());
        // ARTICLE and POST are posted once the image fetch is over, even a failed one.
        push(true, "ARTICLE", "id", "a42", "url", "http://127.0.0.1:9/a.png");
        // shown(true) waits because the notification appears only after the image fetch ends.
        Intent article = target(shown(true));
        assertEquals(PKG + "ARTICLE a42", article.getAction() + " " + article.getStringExtra("id"));
        // Its tap opens the activity that the manifest gives the action, which reads the article by id.
        Map<String, Object> doc = new HashMap<>();
        doc.put("title", "Article 42");
        doc.put("url", "https://example.com/a42");
        TestSupport.db().collection("articles").document("a42").set(doc);
        String resolved = app.getPackageManager().resolveActivity(article, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        assertEquals(ArticleActivity.class.getName(), resolved);
        // Launching with the notification's own intent loads the seeded document into the toolbar
        // title and the web view.
        ArticleActivity page = Robolectric.buildActivity(ArticleActivity.class, article).setup().get();
        TestSupport.idle();
        assertEquals("Article 42", page.getSupportActionBar().getTitle());
        assertEquals("https://example.com/a42", shadowOf(page.webView).getLastLoadedUrl());
        // wk arrives as the string "12" and comes out as an int extra.
        push(true, "POST", "wk", "12", "type", "baby", "url", "http://127.0.0.1:9/p.png");
        Intent post = target(shown(true));
        assertEquals(PKG + "POST 12 baby", post.getAction() + " " + post.getIntExtra("wk", 0) + " " + post.getStringExtra("type"));
        // An ARTICLE message with no id posts nothing.
        assertNull(push(true, "ARTICLE", "url", "http://127.0.0.1:9/a.png"));
    }

    @Test
    public void twoImageMessagesBeforeAnyDownloadEndsEachShowTheirOwn() throws InterruptedException {
        // Collecting the background runnables instead of running them keeps both downloads pending
        // until both messages have been received.
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        nm.cancelAll();
        MyFirebaseMessaging service = Robolectric.buildService(MyFirebaseMessaging.class).create().get();
        service.onMessageReceived(message(false, "ARTICLE", "title", "First", "id", "a1"));
        service.onMessageReceived(message(false, "ARTICLE", "title", "Second", "id", "a2"));
        // Each download is run in turn, then the main looper is idled so its result posts; the
        // sleep puts the two postings at different times.
        for (Runnable download : downloads) {
            download.run();
            TestSupport.idle();
            Thread.sleep(2);
        }
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) shown.add(text(n) + " " + target(n).getStringExtra("id"));
        // Sorted because posting order is not under test; each entry must pair its own title with
        // its own id, so both results must survive the overlapping downloads.
        Collections.sort(shown);
        assertEquals(List.of("First B a1", "Second B a2"), shown);
    }

    @Test
    public void dataOnlyMessageTakesItsFieldsFromTheData() {
        // Data-only message: title, body and click action come from the unprefixed keys.
        Notification n = push(false, "PROMOTION", "pack", "com.other");
        assertEquals("T B", text(n));
        assertEquals("market://details?id=com.other", target(n).getDataString());
    }

    @Test
    public void pagesKeepOneHeaderPerDayAndEndOnShortOrEmptyPage() {
        // Notes n101 to n111 are spread over two days, the first seven on day 5 and the rest on
        // day 6, hourly from 9. With 11 notes the first page holds the newest ten plus a progress
        // row, and scrolling loads n101 under the existing day-5 header. With 10 the first page
        // holds all ten and the next load comes back empty. In both cases the end flag is set and
        // the progress row goes away.
        for (int count : new int[]{11, 10}) {
            TestSupport.signIn("pager" + count);
            for (int h = 1; h <= count; h++) seedNote("pager" + count, "n" + (100 + h), h <= 7 ? 5 : 6, h + 8);
            NotificationActivity a = screen(null);
            String day6 = count == 11 ? "n111,n110,n109,n108" : "n110,n109,n108";
            String day5 = count == 11 ? "n107,n106,n105,n104,n103,n102" : "n107,n106,n105,n104,n103,n102,n101";
            assertEquals("#06 Mar 2024," + day6 + ",#05 Mar 2024," + day5 + ",…", rows(a));
            // Scrolling far past the end triggers the next page load.
            a.noteList.scrollBy(0, 100_000);
            settle();
            assertEquals("#06 Mar 2024," + day6 + ",#05 Mar 2024,n107,n106,n105,n104,n103,n102,n101", rows(a));
            assertTrue(a.endReached && !a.loading && !a.adapter.showProgress);
        }
    }

    @Test
    public void emptyListShowsEmptyViewAndPullToRefreshReloads() throws Exception {
        TestSupport.signIn("emptyUser");
        NotificationActivity a = screen(null);
        // With no notes the empty view shows and the refresh spinner is off.
        assertTrue(a.emptyView.getVisibility() == View.VISIBLE && !a.refreshLayout.isRefreshing());
        seedNote("emptyUser", "late", 8, 10);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.refreshLayout)).onRefresh();
        settle();
        assertEquals("#08 Mar 2024,late", rows(a));
        assertEquals(View.GONE, a.emptyView.getVisibility());
    }

    @Test
    public void dailyReminderOnlyForDays1To279() {
        // Days 0 and 280 fall outside 1 to 279, so no reminder is posted for them; the edges
        // inside show "Day N".
        int[] days = {0, 1, 279, 280};
        String[] titles = {null, "Day 1", "Day 279", null};
        for (int i = 0; i < days.length; i++) {
            signedIn("rangeUser", days[i]);
            nm.cancelAll();
            // signedIn reseeds the same user with a new start each round, and the broadcast runs
            // the reminder without waiting for the alarm.
            app.sendBroadcast(new Intent(PKG + "DAILY_NOTE").setPackage(app.getPackageName()));
            TestSupport.idle();
            Notification n = shown(false);
            assertEquals(titles[i], n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
    }
}
