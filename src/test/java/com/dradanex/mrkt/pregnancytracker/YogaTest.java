/*
 * Robolectric tests of the yoga screen that seed the Firestore collections "yoga" (articles) and
 * "poses" through TestSupport.db(), then open YogaActivity either directly or from
 * DefaultActivity's button. They check both tabs' lists, what tapping a row starts, article paging
 * and pull-to-refresh. Each write or UI step is followed by TestSupport.idle(), so seeded data and
 * the fragments' queries settle before anything is asserted. clearYoga runs before every test and
 * empties both collections, so counts like 25 articles include only what that test seeds. The
 * helpers find fragments, force a RecyclerView layout so rows exist, and read titles from
 * KnowledgeFragment's list.
 */
package com.dradanex.mrkt.pregnancytracker;

import static com.dradanex.mrkt.pregnancytracker.TestSupport.db;
import static com.dradanex.mrkt.pregnancytracker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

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
import app.fragment.KnowledgeRefreshListener;
import app.fragment.PosesRefreshListener;
import app.fragment.YogaPosesFragment;
import app.model.Article;

@RunWith(RobolectricTestRunner.class)
public class YogaTest {

    /**
     * Both collections are emptied before each test. Documents are read with get().getResult() and
     * deleted one by one, and idle() lets the deletes finish before seeding starts.
     */
    @Before
    public void clearYoga() {
        for (String name : new String[]{"yoga", "poses"})
            for (DocumentSnapshot doc : db().collection(name).get().getResult().getDocuments())
                db().collection(name).document(doc.getId()).delete();
        idle();
    }

    /**
     * Writes documents y1..yN titled "Yoga i" with field last = i. For example, count 3 gives y1,
     * y2 and y3 titled Yoga 1 to Yoga 3, the order the tests expect the list to show.
     */
    private static void seedArticles(int count) {
        for (int i = 1; i <= count; i++) {
            Map<String, Object> a = new HashMap<>();
            a.put("title", "Yoga " + i);
            a.put("url", "https://example.com/yoga" + i);
            a.put("last", i);
            db().collection("yoga").document("y" + i).set(a);
        }
        idle();
    }

    /**
     * Pose ids and titles are chosen apart, so ordering can be checked. The first test seeds p2
     * "Cat pose" before p1 "Butterfly" and still expects Butterfly first.
     */
    private static void seedPose(String id, String title) {
        Map<String, Object> p = new HashMap<>();
        p.put("title", title);
        p.put("thumb", "https://example.com/" + id + ".png");
        p.put("url", "https://example.com/" + id);
        db().collection("poses").document(id).set(p);
        idle();
    }

    /**
     * Returns the first attached fragment of the given type. If none is attached, it fails the
     * test with an AssertionError naming the type.
     */
    private static <T extends Fragment> T fragment(YogaActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Measures and lays the list out at exactly 800 by 800 px, so that view holders exist for the
     * visible rows before they are looked up.
     */
    private static void layOut(RecyclerView rv) {
        int spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 800, 800);
    }

    /**
     * The position must fall inside the laid-out 800 px. Otherwise
     * findViewHolderForAdapterPosition gives null and the click throws.
     */
    private static void tapRow(RecyclerView rv, int position) {
        layOut(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the first row while the list has an update that is not laid out yet. */
    private static void tapWhileUpdating(RecyclerView rv) {
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // notifyDataSetChanged leaves adapter positions unknown until the next layout, so the
        // click below lands on a row with no valid position.
        rv.getAdapter().notifyDataSetChanged();
        row.performClick();
    }

    /** Scrolls the list to its last row, the way a reader reaches the loading row. */
    private static void scrollToEnd(RecyclerView rv) {
        // Going to the last row, which is the loading row while more pages remain, and laying out
        // lets the fragment ask for the next page. idle() waits for that query.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layOut(rv);
        idle();
    }

    private static List<String> titles(KnowledgeFragment f) {
        List<String> titles = new ArrayList<>();
        // Each row is cast to Article. The loading row is an Article too, so its title appears
        // here as null.
        for (Object o : f.articles) titles.add(((Article) o).getTitle());
        return titles;
    }

    @Test
    public void yogaFromHomeShowsPosesAndArticlesAndOpensThem() {
        TestSupport.signIn("yogi");
        long now = System.currentTimeMillis();
        // Signs in and seeds the user and the weeks so DefaultActivity can build its home screen,
        // where the yoga button is then found by its text.
        TestSupport.seedUser("yogi", now + 200 * TestSupport.DAY, now - 80 * TestSupport.DAY, 60, 165);
        TestSupport.seedWeeks();
        seedPose("p2", "Cat pose");
        seedPose("p1", "Butterfly");
        seedArticles(3);

        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        idle();
        ArrayList<View> buttons = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(buttons, "Pregnancy Yoga", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches on the shown label, and the first match must be a real Button.
        assertTrue(buttons.get(0) instanceof android.widget.Button);
        buttons.get(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(YogaActivity.class.getName(), started.getComponent().getClassName());

        YogaActivity yoga = Robolectric.buildActivity(YogaActivity.class, started).setup().get();
        idle();
        assertEquals(2, yoga.tabLayout.getTabCount());
        assertEquals("Yoga Poses", yoga.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Things to know", yoga.tabLayout.getTabAt(1).getText().toString());

        YogaPosesFragment poses = fragment(yoga, YogaPosesFragment.class);
        assertEquals(2, poses.adapter.getItemCount());
        // Butterfly was seeded second yet comes first, so poses are listed by title. Row 1 is
        // therefore Cat pose, whose id p2 the intent carries.
        assertEquals("Butterfly", poses.poses.get(0).getTitle());
        tapRow(poses.recyclerView, 1);
        Intent pose = shadowOf(yoga).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), pose.getComponent().getClassName());
        assertEquals("p2", pose.getStringExtra("id"));
        // Poses open ArticleActivity with collection "yoga", not "poses".
        assertEquals("yoga", pose.getStringExtra("collection"));
        assertEquals("https://example.com/p2", pose.getStringExtra("url"));
        tapWhileUpdating(poses.recyclerView);
        assertNull(shadowOf(yoga).getNextStartedActivity());

        yoga.tabLayout.getTabAt(1).select();
        assertEquals(1, yoga.viewPager.getCurrentItem());
        KnowledgeFragment knowledge = fragment(yoga, KnowledgeFragment.class);
        assertEquals(List.of("Yoga 1", "Yoga 2", "Yoga 3"), titles(knowledge));
        tapRow(knowledge.recyclerView, 2);
        Intent article = shadowOf(yoga).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("y3", article.getStringExtra("id"));
        assertEquals("https://example.com/yoga3", article.getStringExtra("url"));
        tapWhileUpdating(knowledge.recyclerView);
        assertNull(shadowOf(yoga).getNextStartedActivity());

        // The info menu item opens an AlertDialog, and its positive button closes it.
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
        // The loading row, position 10, has a view type of its own.
        assertNotEquals(knowledge.adapter.getItemViewType(0), knowledge.adapter.getItemViewType(10));

        scrollToEnd(knowledge.recyclerView);
        // The second page starts at article 10 again; that row is not shown twice.
        List<String> expected = new ArrayList<>();
        // Trace with pages of 10: page two returns articles 10 to 19, and 10 is dropped as already
        // shown. That leaves Yoga 1 to 19 plus a new loading row, 20 rows in all.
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

        // Once endReached is set, scrolling again loads nothing: 25 rows and no loading row.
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
        // With nothing found, the refresh spinner is already off.
        assertFalse(knowledge.refreshLayout.isRefreshing());

        seedPose("p1", "Butterfly");
        seedArticles(2);
        // Pulling twice: the second refresh replaces the rows instead of adding them again.
        for (int pull = 0; pull < 2; pull++) {
            // The listeners are built directly and called as a pull would call them, each
            // reloading from the first page.
            new PosesRefreshListener(poses).onRefresh();
            new KnowledgeRefreshListener(knowledge).onRefresh();
            idle();
        }
        assertEquals(1, poses.adapter.getItemCount());
        assertEquals(View.GONE, poses.emptyView.getVisibility());
        assertEquals(List.of("Yoga 1", "Yoga 2"), titles(knowledge));
        assertEquals(View.GONE, knowledge.emptyView.getVisibility());
        assertFalse(knowledge.refreshLayout.isRefreshing());
    }
}
