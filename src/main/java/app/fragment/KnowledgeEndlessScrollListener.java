package app.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.pregnancy.ui.EndlessScrollListener;

/**
 * Connects the generic endless-scroll base to KnowledgeFragment's flags and its nextQuery.
 */
public class KnowledgeEndlessScrollListener extends EndlessScrollListener {
    final private KnowledgeFragment fragment;
    public KnowledgeEndlessScrollListener(KnowledgeFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public boolean isLoading() {
        return fragment.loading;
    }

    @Override
    public boolean isLastPage() {
        return fragment.endReached;
    }

    @Override
    public void loadNextPage() {
        // loadPage sets this back to false when a non-empty later page arrives or the request fails.
        fragment.loading = true;
        fragment.loadPage(fragment.nextQuery, false);
    }
}
