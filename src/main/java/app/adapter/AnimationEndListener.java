/*
 * Listens for the end of the whole like-button tap animation set from
 * BumpyFeedAdapter.playTapAnimation; that callback takes no action.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationEndListener extends AnimatorListenerAdapter {

    public AnimationEndListener(BumpyFeedAdapter adapter) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

}
