/*
 * Handles a choice in a post's popup menu by passing report or delete, with the row's adapter
 * position read at that moment, to the feed adapter's BumpyActionListener. It reaches both through
 * the PopupMenuClickListener that built the menu.
 */
package app.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.mrkt.pregnancytracker.R;

public class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final PopupMenuClickListener menuListener;

    public PopupItemClickListener(PopupMenuClickListener listener) {
        menuListener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A row with pending updates has no position, and the choice is dropped.
        if (menuListener.holder.getAdapterPosition() == RecyclerView.NO_POSITION) return true;

        if (item.getItemId() == R.id.popup_report){
            menuListener.adapter.listener.reportPost(menuListener.holder.getAdapterPosition());
        }

        if (item.getItemId() == R.id.popup_delete){
            menuListener.adapter.listener.deletePost(menuListener.holder.getAdapterPosition());
        }

        // True marks every click as handled, including ids that matched neither branch.
        return true;
    }

}
