/*
 * Shows yoga poses as RecyclerView cards, each with a title, a subtitle and a Glide-loaded
 * thumbnail, and opens the tapped pose in ArticleActivity. The pose list is held by reference, so
 * when the owning fragment changes that list and calls a notify method, the adapter binds the new
 * contents. Each holder finds its views once and installs one click handler. That handler reaches
 * back through the listener to the fragment's list and starts the activity from that fragment.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.YogaPosesFragment;
import app.model.Pose;

import com.bumptech.glide.Glide;
import com.dradanex.mrkt.pregnancytracker.ArticleActivity;
import com.dradanex.mrkt.pregnancytracker.R;

import java.util.List;

public class PoseAdapter extends RecyclerView.Adapter {
    public List<Pose> poses;
    public PoseClickListener listener;
    public Context context;

    /**
     * Declares no methods; the instance is kept only so the click handler can cast it to the
     * fragment.
     */
    public interface PoseClickListener {

    }

    public PoseAdapter(List<Pose> poses, PoseClickListener listener, Context context) {
        this.poses = poses;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return poses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself;
        // parent is still passed so the row's layout params are applied.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pose_item, parent, false);
        PoseViewHolder vh = new PoseViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // Only PoseViewHolder instances are created by onCreateViewHolder, so this cast holds for
        // every bound row.
        final PoseViewHolder holder = (PoseViewHolder) baseHolder;
        Pose pose = poses.get(position);

        holder.title.setText(pose.getTitle());
        holder.subtitle.setText(pose.getSub());
        // Glide is tied to the adapter's context, and loading into a recycled ImageView replaces
        // any earlier request for that view.
        Glide.with(context).load(pose.getThumb())
                .into(holder.image);
    }

    public class PoseViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView image;

        public PoseViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.poseTitle);
            image = (ImageView) itemView.findViewById(R.id.poseImage);
            subtitle = (TextView) itemView.findViewById(R.id.poseSub);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the listener is always the poses fragment; open the tapped pose as an article
                    YogaPosesFragment fragment = (YogaPosesFragment) listener;
                    // The position is read at click time, not bind time, so it follows items that
                    // have moved. It is NO_POSITION (-1) while the adapter has pending updates,
                    // and such a tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // The pose is read from the fragment's list, which is the same list this
                    // adapter was built with, so the adapter position indexes it directly.
                    Intent intent = new Intent(fragment.context, ArticleActivity.class);
                    Pose pose = fragment.poses.get(position);
                    intent.putExtra("id", pose.getId());
                    intent.putExtra("collection", "yoga");
                    intent.putExtra("url", pose.getUrl());
                    intent.putExtra("deeplink", pose.getDeeplink());
                    intent.putExtra("title", pose.getTitle());
                    fragment.startActivity(intent);
                }
            });
        }

    }
}
