package app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the like icon over the photo once its pop-up animation ends. The adapter argument is not
 * stored.
 */
public class ShowAnimationListener extends AnimatorListenerAdapter {

    public final BumpyFeedAdapter.BumpyViewHolder holder;

    public ShowAnimationListener(BumpyFeedAdapter adapter, BumpyFeedAdapter.BumpyViewHolder holder) {
        this.holder = holder;

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.likeIcon.setVisibility(View.GONE);

    }

}
