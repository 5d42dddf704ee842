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

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.b.c.k_2;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import d.d.a.b.m.e_2;
import d.d.a.b.m.g_2;
import d.d.a.b.m.j_2;
import d.d.a.b.m.l;
import d.d.c.b0.c0;
import d.d.c.b0.h0;
import d.d.c.b0.i0.f_2;
import d.d.c.b0.i_2;
import d.d.c.d_2;
import d.d.c.s.h_2;
import d.d.c.s.i0.t;
import d.d.c.s.n0.m;
import d.d.c.s.n0.u;
import d.d.c.s.w;
import d.d.c.s.y;
import app.pregnancy.ui.EndlessScrollListener;
import app.adapter.BumpyFeedAdapter;
import app.pregnancy.ui.LoadingActivity;
import app.pregnancy.ui.BumpyWallDialogDismissListener;
import app.pregnancy.tracker.ui.model.Post;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged feed of active posts from the "bumpy" collection, newest first, with photo upload, likes,
 * reports and deletion. The items list is handed to the adapter, so each change to it is followed
 * by an adapter call.
 */
public class BumpyWallActivity extends LoadingActivity implements BumpyFeedAdapter.BumpyActionListener {

    public RecyclerView recyclerView;

    public w firstPageQuery;

    public RecyclerView.m layoutManager;

    public SwipeRefreshLayout swipeRefreshLayout;

    public FirebaseAuth auth;

    public FirebaseFirestore firestore;

    public TelephonyManager telephonyManager;

    public BumpyFeedAdapter adapter;

    public AdView bannerAd;

    public InterstitialAd interstitialAd;

    public w nextPageQuery;

    public long dueDate = 0L;

    /**
     * Holds Post rows and, while another page may follow, a blank Post placeholder at the end.
     * Other code casts entries to Post by position.
     */
    public ArrayList<Object> items = new ArrayList<>();

    public Boolean loading = false, endReached = false;

    /**
     * pageSize is both the query limit and the end test: a page with fewer than 20 documents means
     * nothing follows.
     */
    public int pageSize = 20, previousCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bumpy_wall);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().s("Bumpy Wall");
        getSupportActionBar().m(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSharedPreferences(b.s.j_2.b(this),Context.MODE_PRIVATE);
        setupAds();

        // Defaults to 0 when the extra is missing. The value is stored as Udd on each new post.
        dueDate = getIntent().getLongExtra("udd", 0);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        firestore = FirebaseFirestore.c();
        auth = FirebaseAuth.getInstance();
        recyclerView = findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(LinearLayout.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BumpyFeedAdapter(items, this);

        recyclerView.setAdapter(adapter);

        recyclerView.h(new EndlessScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public boolean isLoading() {
                return endReached;
            }

            @Override
            public boolean isLastPage() {
                return loading;
            }

            @Override
            public void loadNextPage() {
                // Set before the request starts. loadPosts clears it whether the page has rows, is
                // empty or fails.
                loading = true;
                loadPosts(nextPageQuery,false);
            }
        });


        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setRefreshing(true);
        // Only active posts, ordered by "bt" descending. New posts get "bt" from
        // System.currentTimeMillis(), so they sort first.
        firstPageQuery = firestore.a("bumpy")
                .m(d.d.c.s.k_2.a ("active"),  t.a_2.EQUAL, true)
                .g("bt", w.a_2.DESCENDING).d(pageSize);

        loadPosts(firstPageQuery, true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.h_2(){
            @Override public void a() {
                // Flags are reset so paging can run again after a page ended the feed. If the
                // reload fails or is empty, the list stays cleared.
                items.clear();
                adapter.d_5.b();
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

        if (id == R.id.menu_info) {

            k_2.a_2 builder = new k_2.a_2(this);
            builder.a.d = "Disclaimer:";
            AlertController.b_2 params = builder.a;
            params.f = getResources().getString(R.string.bumpy_disclaimer);
            params.g = "OK";
            params.h = new BumpyWallDialogDismissListener(this);
            builder.a().show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void uploadImage(View view) {
        // Request code 1 is answered in onRequestPermissionsResult. Both paths start the picker
        // with code 2, which onActivityResult checks.
        if (b.h.c.a_2.a(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            b.h.b.a_2.c(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
        }else {
            Intent intent = new Intent(BumpyWallActivity.this, ImagePickerActivity.class);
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
                // grantResults is empty when the permission request is interrupted. Nothing starts
                // in that case.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 2);
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri filePath = data.getParcelableExtra("path");
            showProgress();

            // Resolve the root reference of the app's default storage bucket
            d_2 app = d_2.c();
            app.a();
            String bucket = app.c.f;
            d.d.c.b0.b_2 storage;
            // With no bucket configured, the empty-name check below throws IllegalStateException.
            // This happens before any upload.
            if (bucket == null) {
                storage = d.d.c.b0.b_2.a(app, null);
            } else {
                try {
                    app.a();
                    storage = d.d.c.b0.b_2.a(app, f_2.b("gs://" + app.c.f));
                } catch (UnsupportedEncodingException e) {
                    Log.e("FirebaseStorage", "Unable to parse bucket:" + bucket, e);
                    throw new IllegalArgumentException("The storage Uri could not be parsed.");
                }
            }
            if (TextUtils.isEmpty(storage.c)) {
                throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
            }
            Uri rootUri = new Uri.Builder().scheme("gs").authority(storage.c).path("/").build();
            d.d.a.b.c.a_2.l(rootUri, "uri must not be null");
            String bucketName = storage.c;
            d.d.a.b.c.a_2.e(TextUtils.isEmpty(bucketName) || rootUri.getAuthority().equalsIgnoreCase(bucketName),
                    "The supplied bucketname does not match the storage bucket of the current instance.");
            i_2 var10 = new i_2(rootUri, storage);

            // Object path is bumpy/<auth.a()>/<auth.a()>_<millis>. For example, "u1" at time 1234
            // gives bumpy/u1/u1_1234. Two uploads by the same user in the same millisecond would
            // share a path.
            var10 = var10.i("bumpy").i(auth.a());

            long timeMillis = System.currentTimeMillis();

            var10 = var10.i(auth.a() + "_" + timeMillis);

            final i_2 ref = var10;
            if (filePath != null) {
                h0 uploadTask = new h0(ref, null, filePath, null);
                // Queue the upload and start it
                if (uploadTask.E(2, false)) {
                    uploadTask.H();
                }


                // A failed upload hides the progress and rethrows. The chain then fails, and the
                // listener below takes its else branch.
                j_2 var11 = uploadTask.u(null, new d.d.a.b.m.b_2() {
                    @Override
                    public Object a(j_2 it) throws Exception {
                        if (!it.r()) {
                            hideProgress();
                            throw it.m();
                        }
                        // Request the download url of the uploaded file
                        d.d.a.b.m.k_2<Uri> source = new d.d.a.b.m.k_2<>();
                        c0.c.execute(new d.d.c.b0.d_2(ref, source));
                        return source.a;
                    }
                });

                var11.d(l.a, new e_2<Uri>() {
                    @Override
                    public void a(j_2<Uri> task){
                        if (task.r()) {
                            // The code is upper-cased before the check. A code that is empty,
                            // longer than 900 characters, or has other characters is stored as
                            // "NAT".
                            String countryIso = telephonyManager.getSimCountryIso().toUpperCase();
                            Uri downloadUri = task.n();
                            final Post post = new Post();
                            post.setUid(auth.a());
                            post.setUn(auth.f.F());
                            post.setUi(auth.f.I().toString());
                            // Fall back to "NAT" when the SIM country code is not usable
                            post.setUcc(!countryIso.matches("[a-zA-Z0-9-_.~%]{1,900}") ? "NAT" : countryIso);
                            post.setUdd(dueDate);
                            post.setBurl(downloadUri.toString());
                            // This "bt" value is the feed's sort key. It is why the finished post
                            // is inserted at index 0.
                            post.setBt(System.currentTimeMillis());
                            // A new post starts with 0 likes and an empty tapped list. likePost
                            // and unlikePost adjust both together.
                            post.setLikes(0L);
                            post.setTapped(new ArrayList<String>());
                            // Without active=true the post would not match the feed query.
                            post.setActive(true);
                            final d.d.c.s.c_2 collectionReference = firestore.a("bumpy");
                            d.d.a.c.a_2.y(post, "Provided data must not be null.");

                            // Generate a random 20-character document id
                            StringBuilder idBuilder = new StringBuilder();
                            // The bound 62 equals the alphabet length. Twenty picks give 62^20,
                            // about 7×10^35, possible ids.
                            for (int i = 0; i < 20; i++) {
                                idBuilder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                                        .charAt(u.a.nextInt(62)));
                            }
                            final d.d.c.s.g_2 newDocument = collectionReference.n(idBuilder.toString());

                            j_2 var10000 = newDocument.g(post).j(m.b, new d.d.c.s.b_2(newDocument));

                            var10000.d(l.a, new e_2<d.d.c.s.g_2>() {
                                @Override
                                public void a(j_2<d.d.c.s.g_2> result) {
                                    if (result.r()) {
                                        hideProgress();
                                        d.d.c.s.g_2 documentReference = result.n();
                                        // The key is set before the post enters the list, because
                                        // likes, reports and deletes address the document by this
                                        // key.
                                        post.setKey(documentReference.f());
                                        items.add(0,post);
                                        layoutManager.O0(0);
                                        adapter.e(0);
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
     * refresh=true replaces the list with the first page. refresh=false appends the page fetched
     * by query after the loading footer is removed. Every outcome clears the spinner or the
     * loading flag.
     */
    public final void loadPosts(final w query, final boolean refresh){
            query.c().h(l.a, new g_2<y>() {
                @Override public void b(y documentSnapshots) {
                    if (!documentSnapshots.isEmpty()) {

                        if (refresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            items.clear();
                        } else {
                            adapter.removeLoadingFooter();
                            loading = false;
                            // Taken after the footer is removed, so it is the index of the first
                            // appended row.
                            previousCount = items.size();
                        }

                        for (h_2 doc : documentSnapshots.i()) {
                            Post post = doc.d(Post.class);
                            if (post != null) {post.setKey(doc.c());}
                            items.add(post);
                        }

                        if (refresh)
                            adapter.d_5.b();
                        else
                            adapter.d_5.d(previousCount, items.size());

                        List<h_2> reviewList = documentSnapshots.i();
                        // The list is non-empty here, so the last document exists. It is the
                        // cursor for the next page.
                        h_2 lastVisible = reviewList.get(documentSnapshots.size() - 1);
                        // For example, 20 documents add a footer and build the next query, while 7
                        // documents end the feed. When the total is a multiple of 20, one extra
                        // query returns empty and the empty-page branch ends paging.
                        if (documentSnapshots.i().size() < pageSize) {
                            endReached = true;
                        } else {
                            // Append a placeholder item as the loading footer
                            adapter.items.add(new Post());
                            adapter.e(adapter.items.size() - 1);
                            // Same filter and order as the first page, starting after the last
                            // document of this page.
                            nextPageQuery = firestore.a("bumpy")
                                    .m(d.d.c.s.k_2.a ("active"),  t.a_2.EQUAL, true)
                                    .g("bt", w.a_2.DESCENDING)
                                    .i(lastVisible)
                                    .d(pageSize);
                        }
                    }else {
                        // An empty next page ends paging until a swipe refresh resets endReached.
                        if (!refresh) {
                            adapter.removeLoadingFooter();
                            loading = false;
                            endReached = true;
                        }else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            }).f(l.a, new d.d.a.b.m.f_2() {
                @Override
                public void onFailure(Exception e) {
                    // A failed next page also ends paging. A failed refresh only stops the
                    // spinner.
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
        if (bannerAd != null){bannerAd.destroy();}
        if (interstitialAd != null){interstitialAd.destroy();}
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // interstitialAd is created in setupAds during onCreate. The ad is shown only if it is
        // loaded and still valid, and the activity finishes either way.
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated())
            interstitialAd.show();
        super.onBackPressed();
    }

    /**
     * Asks first. DeleteClickListener keeps this position and removes that row only after the
     * delete succeeds.
     */
    @Override public void deletePost(final int position) {
        final Post post = (Post) items.get(position);

        k_2.a_2 builder = new k_2.a_2(this);
        AlertController.b_2 params = builder.a;
        params.d = "Delete";
        params.f = "Are you sure to remove your bumpy?";
        DeleteClickListener deleteListener = new DeleteClickListener(this, post, position);
        params.g = "Yes";
        params.h = deleteListener;
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        params.i = "No";
        params.j = cancelListener;
        builder.a().show();
    }

    @Override
    public void likePost(int position) {
        Post post = (Post) items.get(position);
        Map<String, Object> like = new HashMap<>();
        // Both fields are sent in one update. The local row changes right away and is not rolled
        // back if the write fails.
        like.put("tapped", new d.d.c.s.l.b_2(Arrays.<Object>asList(auth.a())));

        like.put("likes", d.d.c.s.l.b(1L));
        firestore.a("bumpy").n(post.getKey()).i(like);
        List<String> tapped = post.getTapped();
        tapped.add(auth.a());
        ((Post) items.get(position)).setTapped(tapped);
        ((Post) items.get(position)).setLikes(post.getLikes() + 1);
        // The "LIKES" payload is passed for this single row.
        adapter.d_5.c(position, 1, "LIKES");
    }

    @Override
    public void unlikePost(int position) {
        Post post = (Post) items.get(position);
        Map<String, Object> unLike = new HashMap<>();
        unLike.put("tapped", new d.d.c.s.l.a_2(Arrays.<Object>asList(auth.a())));

        unLike.put("likes", d.d.c.s.l.b(-1L));
        firestore.a("bumpy").n(post.getKey()).i(unLike);
        List<String> tapped = post.getTapped();
        // Removes one occurrence of auth.a() from the local tapped list.
        tapped.remove(auth.a());
        ((Post) items.get(position)).setTapped(tapped);
        ((Post) items.get(position)).setLikes(post.getLikes()-1);
        adapter.d_5.c(position, 1, "LIKES");
    }

    @Override public void reportPost(final int position) {
        Post post = (Post) items.get(position);
        Map<String, Object> report = new HashMap<>();
        report.put("owner", post.getUid());
        report.put("time", System.currentTimeMillis());
        report.put("url", post.getBurl());

        // The document path is reports/<auth.a()>/entries/<post key>. Reporting the same post
        // again writes the same document. Only success shows a toast.
        firestore.a("reports")
                .n(auth.a())
                .c("entries")
                .n(post.getKey())
                .g(report).h(l.a, new g_2<Void>() {
                    @Override
                    public void b(Void aVoid) {
                        Toast.makeText(BumpyWallActivity.this,"Reported Successfully", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Must run after setContentView, because it looks up banner_container. The interstitial starts
     * loading here so it can be ready when back is pressed.
     */
    public final void setupAds(){
        LinearLayout adContainer = findViewById(R.id.banner_container);
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_INTER));
        bannerAd = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);

        interstitialAd.loadAd();

        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        adContainer.setVisibility(View.VISIBLE);
    }

}
