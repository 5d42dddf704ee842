/*
 * Swaps the like button to the filled icon when the scale-up animator of the tap animation starts,
 * so the button grows back already showing the liked state.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dradanex.mrkt.pregnancytracker.R;

public class LikeAnimationListener extends AnimatorListenerAdapter {

    public final BumpyFeedAdapter.BumpyViewHolder holder;

    public LikeAnimationListener(BumpyFeedAdapter adapter, BumpyFeedAdapter.BumpyViewHolder holder) {
        this.holder = holder;

    }

    @Override
    public void onAnimationStart(Animator animation) {
        holder.likeButton.setImageResource(R.drawable.ic_like_fill);

    }

}
