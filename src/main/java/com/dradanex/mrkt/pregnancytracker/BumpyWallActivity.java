/*
 * Shows a paged feed of active posts from the Firestore "bumpy" collection, newest "bt" first, and
 * lets the user add, like, unlike, report and delete posts. onCreate builds the list and runs the
 * first-page query. loadPosts fills the shared items list, and both the scroll listener and
 * pull-to-refresh call back into it, coordinated by the loading and endReached flags and the
 * nextPageQuery cursor. Adding a post runs from uploadImage through a storage permission request
 * and an image picker to onActivityResult. That step uploads the file to Firebase Storage, fetches
 * its download URL and writes a new Post document. Like, unlike, report and delete arrive from the
 * adapter with a list position and act on the item at that index.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import app.pregnancy.ui.EndlessScrollListener;
import app.adapter.BumpyFeedAdapter;
import app.pregnancy.ui.LoadingActivity;
import app.pregnancy.ui.BumpyWallDialogDismissListener;
import app.model.Post;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BumpyWallActivity extends LoadingActivity implements BumpyFeedAdapter.BumpyActionListener {

    public RecyclerView recyclerView;

    /**
     * First page of active posts ordered by bt descending and capped at pageSize; it is reused on
     * every pull-to-refresh.
     */
    public Query firstPageQuery;

    public RecyclerView.LayoutManager layoutManager;

    public SwipeRefreshLayout swipeRefreshLayout;

    public FirebaseAuth auth;

    public FirebaseFirestore firestore;

    public TelephonyManager telephonyManager;

    public BumpyFeedAdapter adapter;

    public AdView bannerAd;

    public InterstitialAd interstitialAd;

    /**
     * Cursor query for the following page, rebuilt after each full page to start after the last
     * document received. It stays null until a full page has arrived.
     */
    public Query nextPageQuery;

    /**
     * Due date read from the "udd" intent extra, 0 when the extra is absent, and copied into each
     * new post.
     */
    public long dueDate = 0L;

    /**
     * Given to the adapter at construction; loading, uploading, liking, unliking and deleting all
     * index into it by adapter position.
     */
    public ArrayList<Object> items = new ArrayList<>();

    /**
     * loading is true while a next-page fetch is in flight. endReached becomes true after a short
     * page, an empty page or a failed page fetch. The scroll listener reads both flags.
     */
    public Boolean loading = false, endReached = false;

    /**
     * previousCount holds the list size just before a page is appended and is used as the start of
     * the inserted range.
     */
    public int pageSize = 20, previousCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bumpy_wall);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setTitle("Bumpy Wall");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setupAds();

        dueDate = getIntent().getLongExtra("udd", 0);

        // Used only for the SIM country code stamped on new posts.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        firestore = FirebaseFirestore.getInstance();
        auth = FirebaseAuth.getInstance();
        recyclerView = findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BumpyFeedAdapter(items, this);

        recyclerView.setAdapter(adapter);

        // isLoading and isLastPage expose the two flags. loadNextPage sets loading before firing
        // nextPageQuery, and loadPosts clears it in its callbacks on the refresh-false path.
        recyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isLastPage() {
                return endReached;
            }

            @Override
            public void loadNextPage() {
                loading = true;
                loadPosts(nextPageQuery,false);
            }
        });


        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        // The spinner is switched off on the refresh path of loadPosts whether the result is
        // non-empty, empty or a failure.
        swipeRefreshLayout.setRefreshing(true);
        firstPageQuery = firestore.collection("bumpy")
                .whereEqualTo("active", true)
                .orderBy("bt", Query.Direction.DESCENDING).limit(pageSize);

        loadPosts(firstPageQuery, true);

        // Clears the list and both flags before re-running the first page, so paging restarts from
        // the new first page even after the end was reached.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override public void onRefresh() {
                items.clear();
                adapter.notifyDataSetChanged();
                endReached = loading = false;
                loadPosts(firstPageQuery, true);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sub_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The info item opens a disclaimer dialog whose OK button is handled by
        // BumpyWallDialogDismissListener.
        if (id == R.id.menu_info) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Disclaimer:");
            builder.setMessage(getResources().getString(R.string.bumpy_disclaimer));
            builder.setPositiveButton("OK", new BumpyWallDialogDismissListener(this));
            builder.create().show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Reached from a view click and from onRequestPermissionsResult after a grant; in the second
     * case view is null, which is fine because the parameter is never read.
     */
    public void uploadImage(View view) {
        // Request code 1 is matched in onRequestPermissionsResult, which calls back here once
        // storage access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
        }else {
            Intent intent = new Intent(BumpyWallActivity.this, ImagePickerActivity.class);
            // Asks the picker for a square crop locked at 1:1; result code 2 is matched in
            // onActivityResult.
            intent.putExtra("image_picker_option", 1);
            intent.putExtra("lock_aspect_ratio", true);
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // A denial or an empty grantResults array (an interrupted request) does nothing,
                // so the user must tap again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadImage(null);
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri filePath = data.getParcelableExtra("path");
            showProgress();

            // Object path is bumpy/<uid>/<uid>_<millis>. For example, "u1" at time 1234
            // gives bumpy/u1/u1_1234. Two uploads by the same user in the same millisecond would
            // share a path.
            long timeMillis = System.currentTimeMillis();

            final StorageReference ref = FirebaseStorage.getInstance().getReference()
                    .child("bumpy").child(auth.getUid()).child(auth.getUid() + "_" + timeMillis);
            if (filePath != null) {
                UploadTask uploadTask = ref.putFile(filePath);

                // The download URL is requested only after the upload succeeds. A failed upload
                // hides progress and rethrows, which fails urlTask so its listener takes the else
                // branch.
                Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                        if (!task.isSuccessful()) {
                            hideProgress();
                            throw task.getException();
                        }
                        // Request the download url of the uploaded file
                        return ref.getDownloadUrl();
                    }
                });

                // Listeners run on the main thread because they touch views, the adapter and
                // items.
                urlTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(Task<Uri> task){
                        if (task.isSuccessful()) {
                            // The SIM country code is upper-cased before it is validated.
                            String countryIso = telephonyManager.getSimCountryIso().toUpperCase();
                            Uri downloadUri = task.getResult();
                            final Post post = new Post();
                            post.setUid(auth.getUid());
                            post.setUn(auth.getCurrentUser().getDisplayName());
                            post.setUi(auth.getCurrentUser().getPhotoUrl().toString());
                            // Fall back to "NAT" when the SIM country code is not usable
                            post.setUcc(!countryIso.matches("[a-zA-Z0-9-_.~%]{1,900}") ? "NAT" : countryIso);
                            // A new post starts with zero likes, an empty tapped list and active
                            // true, so it matches the feed query.
                            post.setUdd(dueDate);
                            post.setBurl(downloadUri.toString());
                            post.setBt(System.currentTimeMillis());
                            post.setLikes(0L);
                            post.setTapped(new ArrayList<String>());
                            post.setActive(true);

                            // The new document gets a random 20-character id
                            firestore.collection("bumpy").add(post).addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<DocumentReference>() {
                                @Override
                                public void onComplete(Task<DocumentReference> result) {
                                    // The document id becomes the post key so later like, unlike,
                                    // report and delete calls can address it. The post goes in at
                                    // index 0 with a scroll to the top, matching newest-first
                                    // order.
                                    if (result.isSuccessful()) {
                                        hideProgress();
                                        DocumentReference documentReference = result.getResult();
                                        post.setKey(documentReference.getId());
                                        items.add(0,post);
                                        layoutManager.scrollToPosition(0);
                                        adapter.notifyItemInserted(0);
                                    } else {
                                        hideProgress();
                                    }
                                }
                            });
                        } else {
                            hideProgress();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * With refresh true, the results replace the list and the spinner stops. With refresh false,
     * they are appended after the loading footer is removed.
     */
    public final void loadPosts(final Query query, final boolean refresh){
            query.get().addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<QuerySnapshot>() {
                @Override public void onSuccess(QuerySnapshot documentSnapshots) {
                    if (!documentSnapshots.isEmpty()) {

                        if (refresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            items.clear();
                        } else {
                            adapter.removeLoadingFooter();
                            loading = false;
                            // Measured after the footer is removed, so new rows start where the
                            // footer was. Example: 20 posts plus a footer leave 20 items, so the
                            // next page is inserted from index 20.
                            previousCount = items.size();
                        }

                        for (DocumentSnapshot doc : documentSnapshots.getDocuments()) {
                            Post post = doc.toObject(Post.class);
                            // The key is set only when the snapshot maps to a Post.
                            if (post != null) {post.setKey(doc.getId());}
                            items.add(post);
                        }

                        if (refresh)
                            adapter.notifyDataSetChanged();
                        else
                            adapter.notifyItemRangeInserted(previousCount, items.size());

                        List<DocumentSnapshot> documents = documentSnapshots.getDocuments();
                        // Cannot go out of range because the empty case is handled in the else
                        // branch below.
                        DocumentSnapshot lastVisible = documents.get(documentSnapshots.size() - 1);
                        // With pageSize 20, a page of 13 sets endReached and adds no footer. A
                        // page of 20 adds a footer and a cursor query. If the last page holds
                        // exactly 20, one more fetch returns empty and ends paging in the else
                        // branch.
                        if (documentSnapshots.getDocuments().size() < pageSize) {
                            endReached = true;
                        } else {
                            // Append a placeholder item as the loading footer
                            adapter.items.add(new Post());
                            adapter.notifyItemInserted(adapter.items.size() - 1);
                            // Uses the same filter and order as firstPageQuery, so pages line up
                            // and continue after the last document shown.
                            nextPageQuery = firestore.collection("bumpy")
                                    .whereEqualTo("active", true)
                                    .orderBy("bt", Query.Direction.DESCENDING)
                                    .startAfter(lastVisible)
                                    .limit(pageSize);
                        }
                    }else {
                        // An empty next page removes the footer and stops paging. An empty refresh
                        // only stops the spinner and leaves the list empty.
                        if (!refresh) {
                            adapter.removeLoadingFooter();
                            loading = false;
                            endReached = true;
                        }else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            }).addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed page fetch ends paging like an empty page. Pull-to-refresh resets
                    // endReached so paging can resume.
                    if (!refresh) {
                        adapter.removeLoadingFooter();
                        loading  = false;
                        endReached = true;
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }

    @Override
    public void onDestroy() {
        // Ad views are released before the activity is torn down.
        if (bannerAd != null){bannerAd.destroy();}
        if (interstitialAd != null){interstitialAd.destroy();}
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The interstitial shows only when it is loaded and not invalidated; back navigation goes
        // ahead either way.
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated())
            interstitialAd.show();
        super.onBackPressed();
    }

    /**
     * The post and position are captured when the dialog is built. DeleteClickListener deletes the
     * document, and on success that index is removed from items.
     */
    @Override public void deletePost(final int position) {
        final Post post = (Post) items.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure to remove your bumpy?");
        DeleteClickListener deleteListener = new DeleteClickListener(this, post, position);
        builder.setPositiveButton("Yes", deleteListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        builder.setNegativeButton("No", cancelListener);
        builder.create().show();
    }

    /**
     * One update adds the uid to tapped and increments likes on the server. The local copy is
     * changed right away without waiting for the write result.
     */
    @Override
    public void likePost(int position) {
        Post post = (Post) items.get(position);
        Map<String, Object> like = new HashMap<>();
        like.put("tapped", FieldValue.arrayUnion(auth.getUid()));

        like.put("likes", FieldValue.increment(1L));
        firestore.collection("bumpy").document(post.getKey()).update(like);
        List<String> tapped = post.getTapped();
        tapped.add(auth.getUid());
        ((Post) items.get(position)).setTapped(tapped);
        ((Post) items.get(position)).setLikes(post.getLikes() + 1);
        // Only this row is refreshed, with the "LIKES" payload.
        adapter.notifyItemRangeChanged(position, 1, "LIKES");
    }

    @Override
    public void unlikePost(int position) {
        // Mirrors likePost with arrayRemove and a decrement of one, applied locally without
        // waiting for the write.
        Post post = (Post) items.get(position);
        Map<String, Object> unLike = new HashMap<>();
        unLike.put("tapped", FieldValue.arrayRemove(auth.getUid()));

        unLike.put("likes", FieldValue.increment(-1L));
        firestore.collection("bumpy").document(post.getKey()).update(unLike);
        List<String> tapped = post.getTapped();
        // Removes one occurrence of the uid from the local tapped list.
        tapped.remove(auth.getUid());
        ((Post) items.get(position)).setTapped(tapped);
        ((Post) items.get(position)).setLikes(post.getLikes()-1);
        adapter.notifyItemRangeChanged(position, 1, "LIKES");
    }

    @Override public void reportPost(final int position) {
        // The report records the post owner's uid, the report time and the image URL.
        Post post = (Post) items.get(position);
        Map<String, Object> report = new HashMap<>();
        report.put("owner", post.getUid());
        report.put("time", System.currentTimeMillis());
        report.put("url", post.getBurl());

        // The document path is reports/<uid>/entries/<post key>. Reporting the same post
        // again writes the same document. Only success shows a toast.
        firestore.collection("reports")
                .document(auth.getUid())
                .collection("entries")
                .document(post.getKey())
                .set(report).addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(BumpyWallActivity.this,"Reported Successfully", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Ad unit ids come from string resources. The interstitial is loaded here so onBackPressed can
     * show it later.
     */
    public final void setupAds(){
        LinearLayout adContainer = findViewById(R.id.banner_container);
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_INTER));
        bannerAd = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);

        interstitialAd.loadAd();

        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        // The container is shown only after the banner has been added to it.
        adContainer.setVisibility(View.VISIBLE);
    }

}
