/*
 * Pages through the "yoga" Firestore collection, ordered by "last", in batches of pageSize, into a
 * list shown by a MixedArticleAdapter. The first load and every swipe refresh call loadPage with
 * refresh true, which replaces the list. When the user scrolls near the end,
 * KnowledgeEndlessScrollListener sets loading and calls loadPage with nextQuery. A full page
 * leaves a placeholder row at the end and a nextQuery that starts at that page's last document. A
 * short page sets endReached, which stops further loads.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.dradanex.mrkt.pregnancytracker.ArticleActivity;
import com.dradanex.mrkt.pregnancytracker.R;

import app.adapter.MixedArticleAdapter;
import app.model.Article;

import java.util.ArrayList;

public class KnowledgeFragment extends Fragment implements MixedArticleAdapter.MixedItemClickListener {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public MixedArticleAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public View rootView;
    /**
     * The adapter is built on this same list, so adding to it or clearing it, followed by a notify
     * call, is what updates the screen.
     */
    public ArrayList<Object> articles = new ArrayList<>();
    public FirebaseFirestore db;
    public Query initialQuery;
    public Query nextQuery;
    public int pageSize = 10;
    /**
     * The scroll listener sets this before it requests a page, and loadPage clears it; while it is
     * true the listener does not request again.
     */
    public Boolean loading;
    /**
     * Set once a page comes back shorter than pageSize; the scroll listener then stops asking, and
     * only a refresh resets it.
     */
    public Boolean endReached;
    public String lastDocumentId;

    public LinearLayout emptyView;
    public int previousSize = 0;
    /**
     * Counts the documents seen in the current batch so the first one of a later page can be
     * recognised; it is reset to 0 after each batch.
     */
    public int batchCount = 0;
    public Context context;

    public KnowledgeFragment() {
        loading = false;
        endReached = false;
        lastDocumentId = "";
    }

    /**
     * With refresh true the whole list is replaced and the swipe spinner stops; with false a later
     * page is appended after the trailing placeholder row is removed.
     */
    public final void loadPage(Query query, final boolean refresh) {
        query.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshot) {
                // An empty result only stops the spinner and shows the empty view; the list and
                // nextQuery are left as they were.
                if (snapshot.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                if (refresh) {
                    refreshLayout.setRefreshing(false);
                    articles.clear();
                } else {
                    adapter.removeLastItem();
                    loading = false;
                    // Taken after the placeholder row is removed, so it marks where the new rows
                    // begin for the range notification below.
                    previousSize = articles.size();
                }
                for (DocumentSnapshot doc : snapshot.getDocuments()) {
                    Article article = doc.toObject(Article.class);
                    batchCount++;
                    lastDocumentId = doc.getId();
                    if (article != null) {
                        article.setId(lastDocumentId);
                    }
                    // startAt() repeats the last document of the previous page, so skip it on later pages
                    if (batchCount == 1 && !refresh) {
                        continue;
                    }
                    articles.add(article);
                }
                if (articles.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                batchCount = 0;
                if (refresh) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Example: articles holds 10 entries before the batch and a full later page of
                    // 10 documents arrives. The first document repeats and is skipped, so 9 are
                    // added and the range is (10, 9).
                    adapter.notifyItemRangeInserted(previousSize, articles.size() - previousSize);
                }

                int lastIndex = snapshot.size() - 1;
                DocumentSnapshot lastSnapshot = snapshot.getDocuments().get(lastIndex);
                // Counted before the skip, so a later page's repeated first document still counts
                // towards a full page.
                int documentCount = snapshot.getDocuments().size();
                //next query
                if (documentCount < pageSize) {
                    endReached = true;
                } else {
                    // append an empty placeholder item at the end of the list
                    adapter.items.add(new Article());
                    adapter.notifyItemInserted(adapter.items.size() - 1);
                    // Uses the same collection, order and limit as initialQuery so each page
                    // continues the same ordered sequence.
                    nextQuery = db.collection("yoga")
                            .orderBy("last")
                            .startAt(lastSnapshot)
                            .limit(pageSize);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only a refresh clears the spinner here. After a failed later page the rows and
                // the loading row stay, and the next scroll asks for that page again.
                if (refresh) {
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    loading = false;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        db = FirebaseFirestore.getInstance();
        initialQuery = db.collection("yoga")
                .orderBy("last")
                .limit(pageSize);
        // rootView comes from onCreateView, which the fragment lifecycle runs before
        // onActivityCreated.
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.articlerv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new KnowledgeEndlessScrollListener(this, layoutManager));
        adapter = new MixedArticleAdapter(articles, this, getActivity());
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new KnowledgeRefreshListener(this));
        // The adapter, refresh layout and empty view are all set up before this call because the
        // callbacks of loadPage use them.
        loadPage(initialQuery, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_knowledge, container, false);
        return rootView;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(context, ArticleActivity.class);
        // The position is used directly as an index into articles, and the entry is cast to
        // Article, the only type loadPage adds to this list.
        Article article = (Article) articles.get(position);
        intent.putExtra("id", article.getId());
        intent.putExtra("collection", "yoga");
        intent.putExtra("url", article.getUrl());
        intent.putExtra("deeplink", article.getDeeplink());
        intent.putExtra("title", article.getTitle());
        startActivity(intent);
    }
}
