/*
 * Shows the signed-in user's notifications from Firestore as an endless list, newest first, ten
 * per page. The shared items list mixes date label strings with Note objects; lastDateLabel is
 * kept across pages, so a label is added only when the day changes. loadNotes does both full
 * reloads and next-page loads: the scroll listener calls it with nextQuery, which each full page
 * sets to continue after its last document, while loading and endReached stop extra calls. Opening
 * the screen clears the "note_count" unread flag and loads a banner ad and an interstitial ad,
 * which is shown on back.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import app.pregnancy.ui.EndlessScrollListener;
import app.adapter.NotesAdapter;
import app.model.Note;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

public class NotificationActivity extends AppCompatActivity {
    public FirebaseFirestore firestore;
    public FirebaseAuth auth;
    public Query query;
    public Query nextQuery;
    public AdView adView;
    public InterstitialAd interstitialAd;
    public Toolbar toolbar;
    public SharedPreferences prefs;

    /**
     * Used as the limit of both the first query and nextQuery; a page shorter than this marks the
     * end of the list.
     */
    public int pageSize = 10;
    /**
     * The index where a page's new rows begin, used when the inserted range is reported to the
     * adapter.
     */
    public int noteCount = 0;

    public Boolean loading = false;
    public Boolean endReached = false;

    public NotesAdapter adapter;
    public RecyclerView noteList;

    public ArrayList<Object> items = new ArrayList<>();

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout emptyView;
    /**
     * Label of the last appended note; reset to "" on refresh so the first note of a reload always
     * gets a label.
     */
    public String lastDateLabel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loadAds();
        prefs.edit().putInt("note_count", 0).apply();
        emptyView = (LinearLayout) findViewById(R.id.empty);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // The spinner stays on until the first loadNotes call finishes, with success or failure.
        refreshLayout.setRefreshing(true);

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        // the signed-in user's notifications, newest first
        query = firestore.collection("notifications").document(auth.getCurrentUser().getUid())
                .collection("nt").orderBy("time", Query.Direction.DESCENDING)
                .limit(pageSize);

        noteList = findViewById(R.id.noteList);
        noteList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        noteList.setLayoutManager(layoutManager);
        // The listeners post to the main thread, so they run only after onCreate returns, by which
        // time the adapter set below exists.
        loadNotes(query, true);

        final LinearLayoutManager llm =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // This manager replaces the one set above and is the one the scroll listener watches.
        noteList.setLayoutManager(llm);
        noteList.addOnScrollListener(new EndlessScrollListener(llm) {

            @Override
            public boolean isLastPage() {
                return endReached;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void loadNextPage() {
                // isLoading reports true from here until loadNotes clears the flag on success or
                // failure.
                loading = true;
                loadNotes(nextQuery, false);
            }
        });

        adapter =
                new NotesAdapter(NotificationActivity.this, items);
        noteList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                lastDateLabel = "";
                noteCount = 0;
                items.clear();
                // redraw the whole list
                adapter.notifyDataSetChanged();
                // Reset so paging can start again after a reload that follows the end of the list.
                loading = endReached = false;
                loadNotes(query, true);
            }
        });
    }

    /**
     * isRefresh picks between two modes: a reload stops the spinner, rebuilds the whole list and
     * shows the empty view on no results or failure; a next-page load drops the progress row,
     * clears loading, appends a range and stops paging on no results or failure.
     */
    public final void loadNotes(Query query, final boolean isRefresh) {
        Task<QuerySnapshot> task = query.get();
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshots) {
                if (!snapshots.isEmpty()) {
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                        items.clear();
                    } else {
                        adapter.removeProgress();
                        loading = false;
                        // Read after the progress row is removed, so it is the first index of this
                        // page's rows: with 12 rows before and a page adding one label and 10
                        // notes, 11 rows are reported as inserted from index 12.
                        noteCount = items.size();
                    }
                    emptyView.setVisibility(View.GONE);

                    for (DocumentSnapshot snapshot : snapshots.getDocuments()) {
                        Note item = snapshot.toObject(Note.class);
                        if (item != null) {
                            // Notes from the same calendar day share one label, also across a page
                            // boundary, since lastDateLabel is kept between calls.
                            if (!lastDateLabel.equals(formatDate(NotificationActivity.this, item.getTime()))) {
                                lastDateLabel = formatDate(NotificationActivity.this, item.getTime());
                                items.add(lastDateLabel);
                            }
                            items.add(item);
                        }
                    }
                    if (items.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else emptyView.setVisibility(View.VISIBLE);

                    // whole list on refresh, otherwise only the newly added range
                    if (isRefresh) adapter.notifyDataSetChanged();
                    else adapter.notifyItemRangeInserted(noteCount, items.size() - noteCount);

                    List<DocumentSnapshot> documents = snapshots.getDocuments();
                    // The snapshot is non-empty in this branch, so lastIndex is at least 0.
                    int lastIndex = snapshots.size() - 1;
                    DocumentSnapshot lastVisible = documents.get(lastIndex);

                    // A short page means nothing is left: 7 results with pageSize 10 set
                    // endReached and add no progress row, while exactly 10 add a progress
                    // placeholder and build the next query, which may then come back empty.
                    if (snapshots.getDocuments().size() < pageSize) {
                        endReached = true;
                    } else {
                        adapter.showProgress = true;
                        adapter.items.add(new Note());
                        adapter.notifyItemInserted(adapter.items.size() - 1);

                        // startAfter the last document of this page continues the same descending
                        // order without repeating that document.
                        nextQuery = firestore.collection("notifications").document(auth.getCurrentUser().getUid())
                                .collection("nt").orderBy("time", Query.Direction.DESCENDING).startAfter(lastVisible).limit(pageSize);
                    }
                } else {
                    if (!isRefresh) {
                        adapter.removeProgress();
                        loading = false;
                        endReached = true;
                    } else {
                        refreshLayout.setRefreshing(false);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        task.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (!isRefresh) {
                    adapter.removeProgress();
                    loading = false;
                    endReached = true;
                } else {
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static String formatDate(NotificationActivity activity, long millis) {
        // The Calendar uses the device's default time zone; only day, short month and year are
        // kept, so all times within one day give the same label.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(millis);
        return DateFormat.format("dd MMM yyyy", calendar).toString();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only when it is loaded and still valid; the activity finishes
        // either way.
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated())
            interstitialAd.show();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy that comes before loadAds has created the ads.
        if (adView != null) adView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }

    public final void loadAds() {
        LinearLayout bannerHolder = findViewById(R.id.banner_container);
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_INTER));
        // The 50-high banner goes into banner_container; both ad units take their ids from string
        // resources.
        adView = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
        interstitialAd.loadAd();
        bannerHolder.addView(adView);
        adView.loadAd();
        bannerHolder.setVisibility(View.VISIBLE);
    }
}
