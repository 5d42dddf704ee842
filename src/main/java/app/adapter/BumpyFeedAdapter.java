/*
 * Binds a feed of Post objects into a RecyclerView, where a Post without a key at the end acts as
 * a loading footer row. Each bind fills the row's texts and images, picks the like icon by whether
 * the signed-in uid is in the post's tapped list, and attaches click handlers. Like, unlike,
 * report and delete are not applied here: they go to the BumpyActionListener that the constructor
 * casts from the Context, as adapter positions read at click time. Liking also plays
 * playTapAnimation, whose LikeAnimationListener fills the icon once the scale-up starts.
 */
package app.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.dradanex.mrkt.pregnancytracker.R;

import app.pregnancy.ui.DebouncedClickListener;
import app.model.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BumpyFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public FirebaseAuth auth;
    /**
     * The constructor replaces this default with the caller's own list, so both share one list and
     * a change the caller makes shows once the adapter is notified.
     */
    public List<Object> items = new ArrayList<>();
    public BumpyActionListener listener;

    public BumpyFeedAdapter(List<Object> items, Context context){
        this.items = items;
        this.context = context;
        // The context must implement BumpyActionListener, or this cast throws ClassCastException.
        listener = (BumpyActionListener) context;
        // Its uid is compared with each post's tapped list here and with the post's author uid in
        // PopupMenuClickListener.
        auth = FirebaseAuth.getInstance();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position){
        // Only type 0 rows are filled; a footer row of type 1 has no data to show.
        int viewType = getItemViewType(position);
        if (viewType == 0){
            BumpyViewHolder postHolder = (BumpyViewHolder) holder;
            final Post post = (Post) items.get(position);

            postHolder.usernameView.setText(post.getUn());
            // getBt() is taken as a time in milliseconds and shown relative to now in abbreviated
            // form; a minimum resolution of 0 lets recent times show in seconds.
            postHolder.timeView.setText(DateUtils.getRelativeTimeSpanString(post.getBt(), System.currentTimeMillis(), 0L, DateUtils.FORMAT_ABBREV_RELATIVE));
            // Locale.US keeps the digits ASCII whatever the device locale, so 12 likes shows as 12
            // LIKES.
            postHolder.likesCountView.setText(String.format(Locale.US, "%d LIKES", post.getLikes()));
            postHolder.locationView.setText(post.getUcc());

            Glide.with(context).load(post.getBurl()).into(postHolder.bumpImage);
            Glide.with(context).load(post.getUi()).into(postHolder.userImage);

            // The icon is set in both branches because a recycled holder still shows the icon of
            // the row it last held.
            if (!post.getTapped().contains(auth.getUid())){
                postHolder.likeButton.setImageResource(R.drawable.ic_like);
            } else {
                postHolder.likeButton.setImageResource(R.drawable.ic_like_fill);
            }

            postHolder.bumpImage.setOnClickListener(new TapHandlerClickListener(this, postHolder, post));

            // The tapped list is read when the tap happens, not at bind time, so the choice
            // between like and unlike follows its contents at that moment.
            postHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while updates are pending has no position and is ignored.
                    if (postHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    if (!post.getTapped().contains(auth.getUid())){
                        // For a like the icon is not set here: LikeAnimationListener fills it when
                        // the scale phase starts, about 300 ms later. An unlike resets the outline
                        // icon right away.
                        playTapAnimation(postHolder);

                        // User has not yet liked this post
                        listener.likePost(postHolder.getAdapterPosition());
                    } else {
                        postHolder.likeButton.setImageResource(R.drawable.ic_like);

                        // User has already liked this post, so remove like.
                        listener.unlikePost(postHolder.getAdapterPosition());
                    }

                }
            });

            // The popup handler keeps this holder so that report and delete can read the row's
            // position when a menu item is chosen.
            postHolder.moreButton.setOnClickListener(new PopupMenuClickListener(this, postHolder, post));

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);

        if (getItemViewType(position) == 0) {
            BumpyViewHolder postHolder = (BumpyViewHolder) holder;
            Post post = (Post) items.get(position);

            postHolder.likesCountView.setText(String.format(Locale.US, "%d LIKES", post.getLikes()));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A Post maps to 0, and the blank Post placeholder (no key) at the end of the list is the
        // loading footer and maps to 1. Any other object also falls back to 0.
        if (items.get(position) instanceof Post && ((Post) items.get(position)).getKey() != null){
            return 0;
        } else if (items.get(position) instanceof Post){
            return 1;
        }
        return 0;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type other than 0 or 1, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View postView = inflater.inflate(R.layout.bumpy_item, parent, false);
                viewHolder = new BumpyViewHolder(postView);
                break;
            case 1:
                View progressView = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new ProgressViewHolder(progressView);
                break;
        }

        return viewHolder;

    }

    /**
     * Footer row built from item_progress; it has no views to bind.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }

    }

    public class BumpyViewHolder extends RecyclerView.ViewHolder {

        public ImageView bumpImage;
        public ImageView userImage;
        public TextView usernameView;
        public TextView timeView;
        public ImageView likeButton;
        /**
         * Overlay icon animated by showLikeAnimation, apart from likeButton, which is the toggle
         * that playTapAnimation spins.
         */
        public ImageView likeIcon;
        public TextView likesCountView;
        public TextView locationView;
        public ImageView moreButton;

        public BumpyViewHolder(View v) {
            super(v);
            bumpImage = (ImageView) v.findViewById(R.id.bimg);
            userImage = (ImageView) v.findViewById(R.id.uimg);
            usernameView = (TextView) v.findViewById(R.id.bun);
            timeView = (TextView) v.findViewById(R.id.bt);
            likeButton = (ImageView) v.findViewById(R.id.like);
            likeIcon = (ImageView) v.findViewById(R.id.ivlike);
            likesCountView = (TextView) v.findViewById(R.id.count);
            locationView = (TextView) v.findViewById(R.id.ucc);
            moreButton = (ImageView) v.findViewById(R.id.more);
        }

    }

    /**
     * Pops likeIcon from 0.1 to full size on both axes over 500 ms with overshoot.
     */
    public void showLikeAnimation(final BumpyViewHolder holder) {
        // The icon is made visible and shrunk before start, so its first drawn frame is already at
        // the animators' 0.1 start scale.
        holder.likeIcon.setVisibility(View.VISIBLE);
        holder.likeIcon.setScaleY(.1f);
        holder.likeIcon.setScaleX(.1f);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bounceAnimatorY = ObjectAnimator.ofFloat(holder.likeIcon, "scaleY", .1f, 1f);
        bounceAnimatorY.setDuration(500);
        bounceAnimatorY.setInterpolator(new OvershootInterpolator());

        ObjectAnimator bounceAnimatorX = ObjectAnimator.ofFloat(holder.likeIcon, "scaleX", .1f, 1f);
        bounceAnimatorX.setDuration(500);
        bounceAnimatorX.setInterpolator(new OvershootInterpolator());

        animatorSet.playTogether(bounceAnimatorY, bounceAnimatorX);
        animatorSet.addListener(new ShowAnimationListener(this, holder));
        animatorSet.start();
    }

    /**
     * Spins likeButton one full turn in 300 ms with acceleration, then scales it on both axes from
     * 0.2 to 1 in another 300 ms with overshoot, 600 ms in all.
     */
    public void playTapAnimation(BumpyViewHolder holder){
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator rotate = ObjectAnimator.ofFloat(holder.likeButton, "rotation", 0f, 360f);
        rotate.setDuration(300);
        rotate.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(holder.likeButton, "scaleX",
                .2f, 1f);
        scaleDownX.setDuration(300);
        scaleDownX.setInterpolator(new OvershootInterpolator());
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(holder.likeButton, "scaleY",
                .2f, 1f);
        scaleDownY.setDuration(300);
        scaleDownY.setInterpolator(new OvershootInterpolator());
        // Attached to scaleDownY alone, so the filled icon appears once, when the scale phase
        // starts, not when the rotation starts.
        scaleDownY.addListener(new LikeAnimationListener(this, holder));
        animatorSet.play(rotate);
        // after(rotate) makes both scale animators wait until the rotation ends, while the
        // rotation itself starts at time 0.
        animatorSet.play(scaleDownX).with(scaleDownY).after(rotate);
        animatorSet.addListener(new AnimationEndListener(this));
        animatorSet.start();

    }

    /**
     * Removes the last item, which must be a Post or the cast throws; on an empty list the index
     * is -1 and get throws. With 5 items, index 4 is removed and notifyItemRemoved(4) animates it
     * out. A null last item stays in place.
     */
    public void removeLoadingFooter(){
        int position = items.size() - 1;
        Post item = (Post) items.get(position);

        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The double tap on a post's photo: holds the row it was bound to for DebouncedClickListener.
     */
    public static class TapHandlerClickListener extends DebouncedClickListener {
        /**
         * Set when the row is bound; the next bind of the same holder attaches a new listener with
         * that bind's post.
         */
        public final BumpyFeedAdapter adapter;
        public final BumpyViewHolder holder;
        public final Post post;

        public TapHandlerClickListener(BumpyFeedAdapter adapter, BumpyViewHolder holder, Post post) {
            this.adapter = adapter;
            this.holder = holder;
            this.post = post;
        }
    }

    /**
     * Every caller returns early on NO_POSITION, so each position passed in is a real adapter
     * position read at click time.
     */
    public interface BumpyActionListener{
        void likePost(int pos);
        void unlikePost(int pos);
        void reportPost(int pos);
        void deletePost(int pos);

    }

}
