/*
 * Handles a swipe refresh on the knowledge list: it clears the list, resets the paging flags so
 * the scroll listener can load again, and reloads the first page with refresh true.
 */
package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class KnowledgeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final KnowledgeFragment fragment;
    public KnowledgeRefreshListener(KnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.articles.clear();
        fragment.adapter.notifyDataSetChanged();
        fragment.loading = false;
        fragment.endReached = false;
        fragment.loadPage(fragment.initialQuery, true);
    }
}
