/*
 * Covers the "things to know" article list reached from home, its paging and pull-to-refresh, the
 * article page, the week's category page and the daily tip. Before each test, the articles and
 * daily collections are emptied, and seedArticles fills articles so that only the "last" field
 * orders them. The helpers build home for a user at day 143, click a button by its text, and open
 * the started activity from its intent after checking its class. Paging is driven by scrolling the
 * RecyclerView. isLoadingRow checks a position's row type by creating a holder for that type
 * rather than reading bound views.
 */
package com.dradanex.mrkt.pregnancytracker;

import static com.dradanex.mrkt.pregnancytracker.TestSupport.db;
import static com.dradanex.mrkt.pregnancytracker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.adapter.MixedArticleAdapter;
import app.model.Article;

/** The things-to-know list, the article page, the week's category page and the daily tip. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * Runs before each test and is also called mid-test to empty the collection again. It deletes
     * every document in articles and daily, then idles so the deletes have applied.
     */
    @Before
    public void clearReading() {
        for (String name : new String[]{"articles", "daily"}) {
            for (DocumentSnapshot doc : db().collection(name).get().getResult().getDocuments()) {
                db().collection(name).document(doc.getId()).delete();
            }
        }
        idle();
    }

    /** Articles from..to with "last" = n; ids run the other way, so only "last" gives the order. */
    private static void seedArticles(int from, int to) {
        for (int n = from; n <= to; n++) {
            Map<String, Object> a = new HashMap<>();
            a.put("title", "Article " + n);
            a.put("url", "https://example.com/a" + n);
            a.put("deeplink", "app://a" + n);
            a.put("last", n);
            // The ids count down: n = 1 gets id99 and n = 13 gets id87. Ordering by id would
            // therefore reverse the list, while ordering by "last" keeps Article 1 first.
            db().collection("articles").document("id" + (100 - n)).set(a);
        }
        idle();
    }

    /** Home for a user 20 weeks & 3 days since her last period (day 143, week 21). */
    private static DefaultActivity home(String uid) {
        TestSupport.signIn(uid);
        // 143 days is 20 weeks and 3 days. Setting the last period one hour more than 143 days
        // back keeps the elapsed time past 143 whole days. The daily tip test relies on this day
        // number.
        long lmc = System.currentTimeMillis() - 143 * TestSupport.DAY - 3_600_000;
        TestSupport.seedUser(uid, lmc + 280 * TestSupport.DAY, lmc, 60, 165);
        TestSupport.seedWeeks();
        DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class).setup().visible().get();
        // A single idle is not enough here, so this polls until extraAdapter.visibleItems is no
        // longer the categories list object itself. Only then does the strip hold the items the
        // tests tap.
        TestSupport.waitFor(() -> activity.extraAdapter.visibleItems != activity.categories);
        return activity;
    }

    private static Intent clickButton(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                // Clicks the first Button whose text matches and returns the intent it started. If
                // there is no such button, the AssertionError below is thrown instead of returning
                // null.
                v.performClick();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails fast if the intent targets another activity, before Robolectric builds the wrong
        // one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean isLoadingRow(ArticleListActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.articleList);
        // Creating a holder for the position's view type tests what the adapter holds at that
        // position, whether or not a row is currently laid out there.
        return list.adapter.onCreateViewHolder(rv, list.adapter.getItemViewType(position))
                instanceof MixedArticleAdapter.ProgressViewHolder;
    }

    @Test
    public void thingsToKnowPagesOnEndsOnAShortPageAndOpensTheTappedArticle() {
        seedArticles(1, 13);
        // 13 articles with a page size of 10 mean one full page and one short page.
        ArticleListActivity list = open(ArticleListActivity.class, clickButton(home("reader"), "Things to know"));

        // First page: 10 articles by "last", then the loading row.
        assertEquals(11, list.articles.size());
        assertEquals("Article 1", ((Article) list.articles.get(0)).getTitle());
        assertTrue(isLoadingRow(list, 10));
        assertFalse(list.isLastPage);

        // Scrolling to the end loads the short next page, which ends the list.
        RecyclerView rv = list.findViewById(R.id.articleList);
        rv.scrollToPosition(10);
        // Scrolling to the loading row and then far past the end makes the list reach its end and
        // request the next page.
        rv.scrollBy(0, 100000);
        idle();
        // The loading row is replaced by the 3 remaining articles, giving 10 + 3 = 13. Fewer than
        // 10 on a page marks the last page, so no new loading row is added.
        assertEquals(13, list.articles.size());
        assertEquals("Article 11", ((Article) list.articles.get(10)).getTitle());
        assertEquals("Article 13", ((Article) list.articles.get(12)).getTitle());
        assertFalse(isLoadingRow(list, 12));
        assertTrue(list.isLastPage);
        assertFalse(list.isLoading);

        rv.scrollToPosition(12);
        idle();
        rv.findViewHolderForAdapterPosition(12).itemView.performClick();
        Intent tapped = shadowOf(list).getNextStartedActivity();
        // Article 13 was written as "id" + (100 - 13), which is id87.
        assertEquals("id87", tapped.getStringExtra("id"));
        assertEquals("articles", tapped.getStringExtra("collection"));
        assertEquals("app://a13", tapped.getStringExtra("deeplink"));

        ArticleActivity article = open(ArticleActivity.class, tapped);
        assertEquals("Article 13", article.getSupportActionBar().getTitle());
        assertEquals("https://example.com/a13", shadowOf(article.webView).getLastLoadedUrl());
    }

    @Test
    public void anEmptyNextPageEndsTheList() {
        // Exactly 10 articles fill the first page, so a loading row is still added after them even
        // though nothing follows.
        seedArticles(1, 10);
        ArticleListActivity list = open(ArticleListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class));
        assertEquals(11, list.articles.size());
        RecyclerView rv = list.findViewById(R.id.articleList);
        rv.scrollToPosition(10);
        rv.scrollBy(0, 100000);
        idle();
        // The next page comes back empty. The loading row is removed, leaving 10 entries, and the
        // list ends. The empty view stays hidden because rows exist.
        assertEquals(10, list.articles.size());
        assertFalse(isLoadingRow(list, 9));
        assertTrue(list.isLastPage);
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test
    public void emptyCollectionShowsTheEmptyViewAndPullToRefreshReloads() {
        ArticleListActivity list = open(ArticleListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class));
        // With no documents, the first load adds no loading row, shows the empty view and stops
        // the refresh spinner.
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertFalse(list.swipeRefresh.isRefreshing());
        assertEquals(0, list.articles.size());

        seedArticles(1, 3);
        // Reads the listener that the activity gave SwipeRefreshLayout from its mListener field,
        // so a refresh can run without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(list.swipeRefresh, "mListener");
        refresh.onRefresh();
        idle();
        assertEquals(View.GONE, list.emptyView.getVisibility());
        assertEquals(3, list.articles.size());
        // 3 articles form one short page, so the list ends with no loading row at index 2.
        assertFalse(isLoadingRow(list, 2));
        assertTrue(list.isLastPage);

        // A refresh of a collection that emptied drops the old rows.
        clearReading();
        refresh.onRefresh();
        idle();
        // The refresh replaces the list instead of appending to it, so the 3 rows from before are
        // gone.
        assertEquals(0, list.articles.size());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    @Test
    public void categoryTapShowsTheWeeksPostPage() {
        DefaultActivity home = home("postReader");
        RecyclerView strip = home.findViewById(R.id.extrarv);
        strip.getChildAt(3).performClick();
        PostActivity post = open(PostActivity.class, shadowOf(home).getNextStartedActivity());

        assertEquals("During Week 21", post.getSupportActionBar().getTitle());
        assertEquals("DIET", post.getSupportActionBar().getSubtitle());
        assertEquals("https://example.com/d21", shadowOf(post.webView).getLastLoadedUrl());
    }

    @Test
    public void dailyTipShowsTheDayAndItsTextAndAMissingTipLeavesTheLayoutText() {
        Map<String, Object> tip = new HashMap<>();
        tip.put("text", "<b>Drink</b> water");
        // The document id is the day number, so "143" matches the day computed for the user built
        // by home.
        db().collection("daily").document("143").set(tip);
        idle();

        DailyTipsActivity daily = open(DailyTipsActivity.class, clickButton(home("tipReader"), "Daily tips"));
        assertEquals("Day 143", text(daily, R.id.dTitle));
        // The HTML bold tags are dropped and only their text is kept.
        assertEquals("Drink water", text(daily, R.id.dText));

        // Day 150 has no document, since the daily collection was emptied before the test, so the
        // screen keeps the title and text from its layout resources.
        Intent missing = new Intent(daily, DailyTipsActivity.class).putExtra("day", 150);
        DailyTipsActivity none = open(DailyTipsActivity.class, missing);
        assertEquals(none.getString(R.string.daily_tips), text(none, R.id.dTitle));
        assertEquals(none.getString(R.string.no_daily_tip), text(none, R.id.dText));
    }
}
