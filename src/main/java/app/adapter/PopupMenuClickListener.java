package app.adapter;

import android.view.View;
import android.widget.PopupMenu;

import com.dradanex.mrkt.pregnancytracker.R;

import app.model.Post;

/**
 * The menu is built fresh on every click, so the owner check reads the signed-in uid at that moment.
 */
public class PopupMenuClickListener implements View.OnClickListener {

    public final BumpyFeedAdapter adapter;
    public final BumpyFeedAdapter.BumpyViewHolder holder;
    public final Post post;

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);

        popupMenu.setOnMenuItemClickListener(new PopupItemClickListener(this));

        // getUid() must not be null here, or equals throws.
        if (post.getUid().equals(adapter.auth.getUid())) {
            // The post's author gets the owner menu.
            popupMenu.inflate(R.menu.popup_owner);
        } else {
            popupMenu.inflate(R.menu.popup);
        }

        popupMenu.show();
    }

    public PopupMenuClickListener(BumpyFeedAdapter adapter, BumpyFeedAdapter.BumpyViewHolder holder, Post post) {
        this.adapter = adapter;
        this.holder = holder;
        this.post = post;

    }

}
