package app.pregnancy.ui;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BumpyFeedAdapter;
import app.adapter.BumpyFeedAdapter.TapHandlerClickListener;

/**
 * Only TapHandlerClickListener can subclass this, because onClick casts this to it.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static  final  long CLICK_TIME_INTERVAL = 150;
    public  long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Two clicks within 150 ms count as a double tap. lastClickTime starts at 0, so a first
        // click normally isn't one.
        if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_TIME_INTERVAL){
            TapHandlerClickListener t =(TapHandlerClickListener) this;
            // A row with pending updates has no position, and the tap is ignored.
            if (t.holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The tap is reported only if the post's tapped list lacks the user's uid;
            // otherwise only the like animation plays.
            if(!t.post.getTapped().contains(t.adapter.auth.getUid())){
                t.adapter.showLikeAnimation(t.holder);
                t.adapter.playTapAnimation(t.holder);
                t.adapter.listener.likePost(t.holder.getAdapterPosition());
            }
            else {
                t.adapter.showLikeAnimation(t.holder);
            }
        }
        // Updated on every click, so a third quick click pairs with the second.
        lastClickTime = SystemClock.elapsedRealtime();
    }
}
