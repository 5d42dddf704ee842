package app.pregnancy.ui;

import android.view.View;

import com.dradanex.mrkt.pregnancytracker.ArticleListActivity;

import app.pregnancy.ui.model.Article;

/**
 * Handles one page of articles: refresh replaces the list, otherwise the page is appended.
 */
public class ArticleLoadListener implements d.d.a.b.m.g_2 {
    public final ArticleListActivity activity;
    public final boolean refresh;

    public ArticleLoadListener(ArticleListActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void b(Object result) {
        d.d.c.s.y queryDocumentSnapshots = (d.d.c.s.y) result;
        // An empty result stops the refresh spinner and shows the empty view.
        if(!queryDocumentSnapshots.isEmpty()) {
            if(refresh) {
                this.activity.swipeRefresh.setRefreshing(false);
                this.activity.articles.clear();
            } else {
                this.activity.adapter.removeLoadingItem();
                this.activity.isLoading = false;
                // Size before appending, so the change range starts at the first new item.
                this.activity.previousSize = this.activity.articles.size();
            }
            for(d.d.c.s.h_2 doc_snp : queryDocumentSnapshots.i()) {
                Article article = doc_snp.d(Article.class);
                // After the loop lastId holds the id of the last document in the page.
                this.activity.lastId = doc_snp.c();
                if(article != null) article.setId(this.activity.lastId);
                this.activity.articles.add(article);
            }
            this.activity.emptyView.setVisibility(this.activity.articles.size() > 0 ? View.GONE : View.VISIBLE);
            if(refresh) {
                this.activity.adapter.d_5.b();
            } else {
                this.activity.adapter.d_5.d(activity.previousSize, this.activity.articles.size());
            }
            // Index is valid because the result is non-empty here.
            d.d.c.s.h_2 lastVisible = queryDocumentSnapshots.i().get(queryDocumentSnapshots.size() - 1);
            // A short page is the last one; a full page adds a loading placeholder and prepares
            // the next query from the last document.
            if (queryDocumentSnapshots.i().size() < this.activity.pageSize) {
                this.activity.isLastPage = true;
            } else {
                // Placeholder item shown while the next page loads
                this.activity.adapter.items.add(new Article());
                this.activity.adapter.e(activity.adapter.items.size() - 1);
                this.activity.nextQuery = this.activity.firestore.a("articles")
                        .f("last")
                        .i(lastVisible)
                        .d(this.activity.pageSize);
            }
        } else {
            this.activity.swipeRefresh.setRefreshing(false);
            this.activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
