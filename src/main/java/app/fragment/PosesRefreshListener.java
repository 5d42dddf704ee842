/*
 * Handles a swipe refresh on the poses grid; the list is cleared first because loadPoses only
 * appends.
 */
package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PosesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final YogaPosesFragment fragment;
    public PosesRefreshListener(YogaPosesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.poses.clear();
        fragment.adapter.notifyDataSetChanged();
        fragment.loadPoses(fragment.query);
    }
}
