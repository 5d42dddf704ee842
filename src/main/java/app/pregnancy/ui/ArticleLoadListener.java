/*
 * Handles each page of articles loaded for ArticleListActivity, both for a refresh (refresh true)
 * and for a load of the next page. It replaces or extends the activity's article list, updates the
 * adapter and the empty view, and decides whether more pages exist. A full page adds a loading
 * placeholder and prepares nextQuery to start after the last document, while a short or empty page
 * sets isLastPage. All paging state lives in the activity (articles, lastId, previousSize,
 * isLoading, nextQuery) and is changed in place.
 */
package app.pregnancy.ui;

import android.view.View;

import com.dradanex.mrkt.pregnancytracker.ArticleListActivity;

import app.model.Article;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public class ArticleLoadListener implements OnSuccessListener<QuerySnapshot> {
    public final ArticleListActivity activity;
    public final boolean refresh;

    public ArticleLoadListener(ArticleListActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
        // An empty first page stops the refresh spinner and shows the empty view; an empty next
        // page ends the list.
        if(!queryDocumentSnapshots.isEmpty()) {
            if(refresh) {
                this.activity.swipeRefresh.setRefreshing(false);
                this.activity.articles.clear();
            } else {
                // Removes the placeholder added when the previous page arrived, and records the
                // list size before this page so that only the new rows are announced.
                this.activity.adapter.removeLastItem();
                this.activity.isLoading = false;
                this.activity.previousSize = this.activity.articles.size();
            }
            for(DocumentSnapshot doc_snp : queryDocumentSnapshots.getDocuments()) {
                Article article = doc_snp.toObject(Article.class);
                // lastId ends as the id of the last document in the page. A document that does not
                // convert is still added, as null.
                this.activity.lastId = doc_snp.getId();
                if(article != null) article.setId(this.activity.lastId);
                this.activity.articles.add(article);
            }
            this.activity.emptyView.setVisibility(this.activity.articles.size() > 0 ? View.GONE : View.VISIBLE);
            if(refresh) {
                this.activity.adapter.notifyDataSetChanged();
            } else {
                // Example: with 10 articles already shown, a page of 10 gives
                // notifyItemRangeInserted(10, 10).
                this.activity.adapter.notifyItemRangeInserted(activity.previousSize, this.activity.articles.size() - activity.previousSize);
            }
            DocumentSnapshot lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
            // With pageSize 10, a page of 7 marks the end. A page of exactly 10 assumes more may
            // follow, and a later empty page then ends the list.
            if (queryDocumentSnapshots.getDocuments().size() < this.activity.pageSize) {
                this.activity.isLastPage = true;
            } else {
                // Placeholder item shown while the next page loads
                this.activity.adapter.items.add(new Article());
                this.activity.adapter.notifyItemInserted(activity.adapter.items.size() - 1);
                this.activity.nextQuery = this.activity.firestore.collection("articles")
                        .orderBy("last")
                        .startAfter(lastVisible)
                        .limit(this.activity.pageSize);
            }
        } else if (!refresh) {
            this.activity.adapter.removeLastItem();
            this.activity.isLastPage = true;
        } else {
            this.activity.swipeRefresh.setRefreshing(false);
            this.activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
