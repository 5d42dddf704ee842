/*
 * Robolectric tests of the bumpy wall against posts written straight into the bumpy collection.
 * Each test starts with the collection emptied and u1 signed in, seeds posts with bt a minute
 * apart, builds BumpyWallActivity and idles the main looper. It then checks both wall.items and
 * the stored documents. Helpers scroll a row into view before touching its views, because
 * RecyclerView binds only rows that are laid out. The tests cover paging, likes by button and by
 * double tap, report and delete, the upload chain, the country fallback, and refresh after the
 * end.
 */
package com.dradanex.mrkt.pregnancytracker;

import static com.dradanex.mrkt.pregnancytracker.TestSupport.db;
import static com.dradanex.mrkt.pregnancytracker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.firestore.DocumentSnapshot;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.model.Post;

/** The bumpy wall on posts seeded into the Firestore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BumpyWallTest {
    /**
     * This is taken once per class load, so every seeded bt and the due date share one base time.
     */
    private static final long NOW = System.currentTimeMillis();

    @Before
    public void clear() {
        // Posts left by an earlier test would shift positions and list sizes, so every post is
        // deleted first.
        for (DocumentSnapshot doc : db().collection("bumpy").get().getResult().getDocuments()) {
            db().collection("bumpy").document(doc.getId()).delete();
        }
        // u1 is the viewer: likes, reports and which menu items appear all depend on this uid.
        TestSupport.signIn("u1");
    }

    /** Posts p0 (newest) .. p{count-1}, a minute apart; p1 is u1's own, p2 is liked by u1. */
    private static void seedPosts(int count) {
        // p1 gets uid u1, so its menu offers delete. Subtracting i times 60_000 makes p0 the
        // newest and puts it first.
        for (int i = 0; i < count; i++) seedPost("p" + i, i == 1 ? "u1" : "other", NOW - i * 60_000L, true);
        idle();
    }

    private static void seedPost(String id, String uid, long bt, boolean active) {
        Map<String, Object> post = new HashMap<>();
        post.put("uid", uid);
        post.put("un", "Mum " + id);
        post.put("ucc", "DE");
        post.put("burl", "https://example.com/" + id + ".jpg");
        post.put("bt", bt);
        // p2 starts liked, with likes 1 and tapped [u1] set together so that the two stay
        // consistent.
        post.put("likes", id.equals("p2") ? 1 : 0);
        post.put("tapped", id.equals("p2") ? Arrays.asList("u1") : new ArrayList<>());
        post.put("active", active);
        db().collection("bumpy").document(id).set(post);
    }

    private static DocumentSnapshot doc(String id) {
        return db().collection("bumpy").document(id).get().getResult();
    }

    /** The stored likes and tapped list of a post, e.g. "1 [u1]". */
    private static String likes(String id) {
        // Both fields are read from the stored document, so the check covers what the wall wrote,
        // not its in-memory list.
        return doc(id).get("likes") + " " + doc(id).get("tapped");
    }

    private static BumpyWallActivity wall(Intent intent) {
        // visible attaches the window, so the RecyclerView lays out rows and clicks reach them.
        BumpyWallActivity wall = Robolectric.buildActivity(BumpyWallActivity.class, intent).setup().visible().get();
        idle();
        return wall;
    }

    private static void scrollTo(BumpyWallActivity wall, int position) {
        wall.recyclerView.scrollToPosition(position);
        idle();
    }

    /** Scrolls the row into view and gives one of its views. */
    private static View row(BumpyWallActivity wall, int position, int id) {
        scrollTo(wall, position);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
        // the scroll comes first.
        return wall.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String key(BumpyWallActivity wall, int position) {
        return ((Post) wall.items.get(position)).getKey();
    }

    private static PopupMenu menuOf(BumpyWallActivity wall, int position) {
        // Clicking the row's more button shows its PopupMenu. ShadowPopupMenu keeps the latest one
        // so its items can be checked and run.
        row(wall, position, R.id.more).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void later(long millis) {
        // Advances the main looper's clock, which fires posted delays such as the double-tap
        // window and the end of the like-icon animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void doubleTap(View photo, long gap) {
        // The leading second separates this tap pair from any earlier tap on the same photo, so
        // the first click starts a fresh window.
        later(1000);
        photo.performClick();
        later(gap);
        photo.performClick();
        idle();
    }

    @Test
    public void wallFromHomeButton() {
        // 22 posts give one full page of 20 and a second page of 2.
        seedPosts(22);
        // This post is newer than p0 but inactive, so p0 must still be the first item.
        seedPost("hidden", "other", NOW + 1, false);
        // The due date is 100 days ahead, and the third value is 280 days before it. The upload at
        // the end checks that this due date is copied into the new post's udd.
        long due = NOW + 100 * TestSupport.DAY;
        TestSupport.seedUser("u1", due, due - 280 * TestSupport.DAY, 60, 165);
        TestSupport.seedWeeks();
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().visible().get();
        idle();
        // Drains every activity home started while loading, so the next started activity read is
        // the wall.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        ArrayList<View> button = new ArrayList<>();
        // The home button is found by its label text rather than by id.
        home.getWindow().getDecorView().findViewsWithText(button, home.getString(R.string.bumpy_wall), View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        BumpyWallActivity wall = wall(shadowOf(home).getNextStartedActivity());

        // The 20 newest active posts and the loading row; reaching it loads the rest.
        assertEquals(21, wall.items.size());
        assertEquals("p0", key(wall, 0));
        // Reaching the loading row at 20 fetches the second page. That page holds fewer than 20
        // posts, so the loading row is dropped and 22 items remain.
        scrollTo(wall, 20);
        assertEquals(22, wall.items.size());
        assertEquals("p21", key(wall, 21));

        // The first tap likes p0 and the second undoes it; each changes likes and tapped together.
        row(wall, 0, R.id.like).performClick();
        idle();
        assertEquals("1 [u1]", likes("p0"));
        // The count label shows the stored like count followed by LIKES.
        assertEquals("1 LIKES", ((TextView) row(wall, 0, R.id.count)).getText().toString());
        row(wall, 0, R.id.like).performClick();
        idle();
        assertEquals("0 []", likes("p0"));
        // A gap of 100 ms falls inside the double-tap window, so p3 is liked.
        doubleTap(row(wall, 3, R.id.bimg), 100);
        assertEquals("1 [u1]", likes("p3"));

        // Others' posts can be reported, one's own deleted after the confirm dialog.
        PopupMenu menu = menuOf(wall, 0);
        // p0 belongs to another user, so only report is offered.
        assertNull(menu.getMenu().findItem(R.id.popup_delete));
        menu.getMenu().performIdentifierAction(R.id.popup_report, 0);
        idle();
        // Reports are stored under reports/{viewer}/entries/{postKey}.
        assertTrue(db().collection("reports").document("u1").collection("entries").document("p0").get().getResult().exists());
        assertEquals("Reported Successfully", ShadowToast.getTextOfLatestToast());
        menu = menuOf(wall, 1);
        // p1 is u1's own post, so only delete is offered.
        assertNull(menu.getMenu().findItem(R.id.popup_report));
        menu.getMenu().performIdentifierAction(R.id.popup_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(doc("p1").exists());
        // Deleting p1 also removes it from items, so p2 moves up to position 1.
        assertEquals("p2", key(wall, 1));

        // Upload: permission, picker, gallery, crop, storage, and the new post on top.
        wall.findViewById(R.id.upload).performClick();
        String[] asked = shadowOf(wall).getLastRequestedPermission().requestedPermissions;
        shadowOf(wall.getApplication()).grantPermissions(asked);
        // Granting the permission is not enough; the callback has to be delivered by hand with the
        // request code the wall asked with.
        wall.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult toPicker = shadowOf(wall).getNextStartedActivityForResult();
        // Each screen in the chain is built from the intent the previous one started, and its
        // result is fed back by hand.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();
        IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto(picker)));
        IntentForResult toCrop = shadowOf(picker).getNextStartedActivityForResult();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, toCrop.intent).setup().get();
        // The crop result goes back to the picker, then the picker's result goes to the wall under
        // the original picker intent.
        shadowOf(picker).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(wall).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // The new post is the newest one, so it sits at position 0.
        DocumentSnapshot stored = doc(key(wall, 0));
        assertEquals("u1", stored.get("uid"));
        assertEquals(due, stored.get("udd"));
        File image = new File(Uri.parse((String) stored.get("burl")).getPath());
        assertTrue(image.isFile());
        // Storage keeps the image under bumpy/{uid}/ with a file name starting with the uid and an
        // underscore.
        assertTrue(image.getPath().contains("/storage/bumpy/u1/u1_"));
    }

    /** A gallery picture: the app's FileProvider names it, Robolectric serves its bytes. */
    private static Uri galleryPhoto(Context context) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40 by 30 PNG is encoded so that the crop screen has an image it can decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(context.getExternalCacheDir(), "camera/bump.png");
        // The authority is the package name plus .provider, which must match the app's
        // FileProvider for getUriForFile to succeed.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    @Test
    public void doubleTapWindow() {
        seedPosts(3);
        BumpyWallActivity wall = wall(new Intent());
        View photo = row(wall, 0, R.id.bimg);
        // 200 ms is outside the double-tap window, so these count as two single taps and nothing
        // is liked.
        doubleTap(photo, 200);
        assertEquals("0 []", likes("p0"));
        // This tap comes 100 ms after the previous one, so the two pair up and p0 gets liked.
        later(100);
        photo.performClick();
        idle();
        assertEquals("1 [u1]", likes("p0"));

        // On a post already liked, a double tap only pops the like icon up, which then hides.
        photo = row(wall, 2, R.id.bimg);
        View icon = row(wall, 2, R.id.ivlike);
        later(1000);
        photo.performClick();
        // Two clicks with no time between them count as a double tap. Because p2 is already liked,
        // the like icon only pops up.
        photo.performClick();
        assertEquals(View.VISIBLE, icon.getVisibility());
        later(1000);
        // Once the animation ends, ShowAnimationListener sets the icon to GONE.
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals("1 [u1]", likes("p2"));
    }

    @Test
    public void countryFallsBackToNat() throws Exception {
        BumpyWallActivity wall = wall(new Intent());
        File file = new File(wall.getCacheDir(), "bump.jpg");
        file.createNewFile();
        TelephonyManager telephony = (TelephonyManager) wall.getSystemService(Context.TELEPHONY_SERVICE);
        // Each pair is the SIM country ISO and the expected ucc. "gb" is stored upper-cased as GB,
        // while an empty value or one containing a space gives NAT.
        for (String[] sim : new String[][]{{"gb", "GB"}, {"", "NAT"}, {"g b", "NAT"}}) {
            shadowOf(telephony).setSimCountryIso(sim[0]);
            // Calls onActivityResult directly with request code 2 and a path extra, skipping the
            // picker, so each pass uploads a new post.
            wall.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));
            idle();
            assertEquals(sim[1], doc(key(wall, 0)).get("ucc"));
        }
    }

    @Test
    public void pagingEndsOnAnEmptyPageAndRefreshStartsAgain() throws Exception {
        // Exactly one full page, so the next request returns no documents.
        seedPosts(20);
        BumpyWallActivity wall = wall(new Intent());
        scrollTo(wall, 20);
        // 20 items and no loading row: the empty page removed it and set endReached.
        assertEquals(20, wall.items.size());
        assertTrue(wall.endReached);
        assertFalse(wall.loading);

        seedPost("newest", "other", NOW + 1, true);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field, so the
        // refresh runs as the gesture would run it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(wall.swipeRefreshLayout)).onRefresh();
        idle();
        assertEquals("newest", key(wall, 0));
        // The first page of 20 plus a loading row gives 21 items, because a full page may have
        // more after it.
        assertEquals(21, wall.items.size());
        assertFalse(wall.endReached);
        // The spinner stops once the refreshed first page has arrived.
        assertFalse(wall.swipeRefreshLayout.isRefreshing());
    }
}
