package com.dradanex.mrkt.pregnancytracker;

import static com.dradanex.mrkt.pregnancytracker.TestSupport.db;
import static com.dradanex.mrkt.pregnancytracker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.fragment.KnowledgeFragment;
import app.fragment.YogaPosesFragment;
import app.model.Article;

@RunWith(RobolectricTestRunner.class)
public class YogaTest {

    @Before
    public void clearYoga() {
        for (String name : new String[]{"yoga", "poses"}) {
            for (DocumentSnapshot doc : db().collection(name).get().getResult().getDocuments()) {
                db().collection(name).document(doc.getId()).delete();
            }
        }
        idle();
    }

    private static void seedArticles(int count) {
        for (int i = 1; i <= count; i++) {
            Map<String, Object> a = new HashMap<>();
            a.put("title", "Yoga " + i);
            a.put("cat", "Yoga");
            a.put("abs", "About " + i);
            a.put("url", "https://example.com/yoga" + i);
            a.put("last", i);
            db().collection("yoga").document("y" + i).set(a);
        }
        idle();
    }

    private static void seedPose(String id, String title) {
        Map<String, Object> p = new HashMap<>();
        p.put("title", title);
        p.put("sub", title + " sub");
        p.put("thumb", "https://example.com/" + id + ".png");
        p.put("url", "https://example.com/" + id);
        db().collection("poses").document(id).set(p);
        idle();
    }

    private static <T extends Fragment> T fragment(YogaActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Button buttonWithText(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = buttonWithText(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Lays the list out again and taps the row at the position. */
    private static void tapRow(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Scrolls the list to its last row, the way a reader reaches the loading row. */
    private static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        idle();
    }

    private static List<String> titles(KnowledgeFragment f) {
        List<String> titles = new ArrayList<>();
        for (Object o : f.articles) titles.add(((Article) o).getTitle());
        return titles;
    }

    @Test
    public void yogaFromHomeShowsPosesAndArticlesAndOpensThem() {
        TestSupport.signIn("yogi");
        long now = System.currentTimeMillis();
        TestSupport.seedUser("yogi", now + 200 * TestSupport.DAY, now - 80 * TestSupport.DAY, 60, 165);
        TestSupport.seedWeeks();
        seedPose("p2", "Cat pose");
        seedPose("p1", "Butterfly");
        seedArticles(3);

        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        idle();
        buttonWithText(home.getWindow().getDecorView(), "Pregnancy Yoga").performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(YogaActivity.class.getName(), started.getComponent().getClassName());

        YogaActivity yoga = Robolectric.buildActivity(YogaActivity.class, started).setup().get();
        idle();
        assertEquals(2, yoga.tabLayout.getTabCount());
        assertEquals("Yoga Poses", yoga.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Things to know", yoga.tabLayout.getTabAt(1).getText().toString());

        YogaPosesFragment poses = fragment(yoga, YogaPosesFragment.class);
        assertEquals(2, poses.adapter.getItemCount());
        assertEquals("Butterfly", poses.poses.get(0).getTitle());
        assertEquals(View.GONE, poses.emptyView.getVisibility());
        tapRow(poses.recyclerView, 1);
        Intent pose = shadowOf(yoga).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), pose.getComponent().getClassName());
        assertEquals("p2", pose.getStringExtra("id"));
        assertEquals("yoga", pose.getStringExtra("collection"));
        assertEquals("https://example.com/p2", pose.getStringExtra("url"));
        assertEquals("Cat pose", pose.getStringExtra("title"));

        yoga.tabLayout.getTabAt(1).select();
        assertEquals(1, yoga.viewPager.getCurrentItem());
        KnowledgeFragment knowledge = fragment(yoga, KnowledgeFragment.class);
        assertEquals(List.of("Yoga 1", "Yoga 2", "Yoga 3"), titles(knowledge));
        tapRow(knowledge.recyclerView, 2);
        Intent article = shadowOf(yoga).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("y3", article.getStringExtra("id"));
        assertEquals("yoga", article.getStringExtra("collection"));
        assertEquals("https://example.com/yoga3", article.getStringExtra("url"));

        shadowOf(yoga).clickMenuItem(R.id.menu_info);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void knowledgePagesSkipTheRepeatedRowAndStopAtAShortPage() {
        seedArticles(25);
        YogaActivity yoga = Robolectric.buildActivity(YogaActivity.class).setup().get();
        idle();
        KnowledgeFragment knowledge = fragment(yoga, KnowledgeFragment.class);
        // A full first page: 10 articles and the loading row after them.
        assertEquals(11, knowledge.adapter.getItemCount());
        assertNull(((Article) knowledge.articles.get(10)).getId());

        scrollToEnd(knowledge.recyclerView);
        // The second page starts at article 10 again; that row is not shown twice.
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 19; i++) expected.add("Yoga " + i);
        expected.add(null);
        assertEquals(expected, titles(knowledge));
        assertFalse(knowledge.endReached);

        scrollToEnd(knowledge.recyclerView);
        // The third page has 7 documents, fewer than a page: the list ends without a loading row.
        expected.remove(19);
        for (int i = 20; i <= 25; i++) expected.add("Yoga " + i);
        assertEquals(expected, titles(knowledge));
        assertTrue(knowledge.endReached);

        scrollToEnd(knowledge.recyclerView);
        assertEquals(25, knowledge.adapter.getItemCount());
    }

    @Test
    public void emptyCollectionsShowTheEmptyViewUntilARefreshFindsRows() {
        YogaActivity yoga = Robolectric.buildActivity(YogaActivity.class).setup().get();
        idle();
        YogaPosesFragment poses = fragment(yoga, YogaPosesFragment.class);
        KnowledgeFragment knowledge = fragment(yoga, KnowledgeFragment.class);
        assertEquals(View.VISIBLE, poses.emptyView.getVisibility());
        assertEquals(View.VISIBLE, knowledge.emptyView.getVisibility());
        assertFalse(poses.refreshLayout.isRefreshing());
        assertFalse(knowledge.refreshLayout.isRefreshing());

        seedPose("p1", "Butterfly");
        seedArticles(2);
        // Pulling twice: the second refresh replaces the rows instead of adding them again.
        for (int pull = 0; pull < 2; pull++) {
            new app.fragment.PosesRefreshListener(poses).onRefresh();
            new app.fragment.KnowledgeRefreshListener(knowledge).onRefresh();
            idle();
        }
        assertEquals(1, poses.adapter.getItemCount());
        assertEquals(View.GONE, poses.emptyView.getVisibility());
        assertEquals(List.of("Yoga 1", "Yoga 2"), titles(knowledge));
        assertEquals(View.GONE, knowledge.emptyView.getVisibility());
        assertFalse(knowledge.refreshLayout.isRefreshing());
    }
}
