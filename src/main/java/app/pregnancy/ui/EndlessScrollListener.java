/*
 * Calls loadNextPage from a subclass as the list scrolls, unless the subclass reports a load in
 * progress or the last page.
 */
package app.pregnancy.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {

        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (!isLastPage() && !isLoading()) {
            // The test sums the first and last visible positions: with 20 items, 8 and 12 give 20,
            // so a page loads. A last position of -1 means no item is visible.
            if (firstVisibleItemPosition + lastVisibleItemPosition >= itemCount
                    && lastVisibleItemPosition >= 0) {
                loadNextPage();
            }
        }
    }

    public abstract void loadNextPage();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
