/*
 * Shows ExtraItem rows with a title and an icon and supports search through ExtrasFilter, which
 * builds a new list and swaps it into visibleItems while allItems keeps the full set. Tapping a
 * row takes the item's ExtraType and the host DefaultActivity's current week to pick an article
 * url and a section name. It then starts PostActivity with the week, section and url as extras.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;
import com.dradanex.mrkt.pregnancytracker.PostActivity;
import com.dradanex.mrkt.pregnancytracker.R;

import app.model.ExtraItem;
import app.model.ExtraType;

import java.util.ArrayList;
import java.util.List;

public class ExtrasAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Source list that ExtrasFilter searches; the constructor replaces this default with the
     * caller's list.
     */
    public List<ExtraItem> allItems = new ArrayList<>();
    public List<ExtraItem> visibleItems;
    public ExtrasHost host;

    public ExtrasAdapter(List<ExtraItem> items, ExtrasHost host, Context context){
        this.allItems = items;
        // Both fields start as the same list object, so every item is shown until a filter result
        // is published.
        this.visibleItems = items;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        // Counts visibleItems, so after a filter only the matching rows exist as positions.
        return visibleItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExtrasViewHolder vh = (ExtrasViewHolder) holder;
        ExtraItem item = visibleItems.get(position);

        vh.titleView.setText(item.getTitle());
        vh.iconView.setImageResource(item.getIcon());
    }

    @Override
    public Filter getFilter() {
        return new ExtrasFilter(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extras_item, parent, false);
        ExtrasViewHolder vh = new ExtrasViewHolder(v);

        return vh;
    }

    /**
     * Declares no methods; the click handler depends on the host being a DefaultActivity, not on
     * this type.
     */
    public interface ExtrasHost {
    }

    public class ExtrasViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public ExtrasViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.extraTitle);
            iconView = (ImageView) itemView.findViewById(R.id.extraImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host must be a DefaultActivity, or the cast below throws.
                    // The type is read from visibleItems, so a click follows the filtered list. A
                    // tap while updates are pending has no position and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ExtraType type = visibleItems.get(getAdapterPosition()).getType();
                    DefaultActivity activity = (DefaultActivity) host;

                    // Pick the article section and the url key of the current week
                    String section = "baby";
                    String url;
                    // Branches on the enum ordinal, so the order of ExtraType's constants sets the
                    // mapping: ordinal 0 reads key b, 1 reads m with mother, 2 reads h with
                    // health, 3 reads d with diet and 4 reads u with ultra. For example, ordinal 3
                    // sends section diet with the week's d url. Any other ordinal sends an empty
                    // url under baby, and reordering or inserting constants shifts every case.
                    switch (type.ordinal()) {
                        case 0:
                            url = activity.weeks.get(activity.currentWeekIndex).getArts().get("b");
                            break;
                        case 1:
                            url = activity.weeks.get(activity.currentWeekIndex).getArts().get("m");
                            section = "mother";
                            break;
                        case 2:
                            url = activity.weeks.get(activity.currentWeekIndex).getArts().get("h");
                            section = "health";
                            break;
                        case 3:
                            url = activity.weeks.get(activity.currentWeekIndex).getArts().get("d");
                            section = "diet";
                            break;
                        case 4:
                            url = activity.weeks.get(activity.currentWeekIndex).getArts().get("u");
                            section = "ultra";
                            break;
                        default:
                            url = "";
                            break;
                    }

                    // PostActivity receives three extras: wk, type and url.
                    Intent intent = new Intent(activity, PostActivity.class);
                    // currentWeekIndex is a zero-based index into weeks, while the extra is
                    // one-based. For example, index 11 sends week 12.
                    intent.putExtra("wk", activity.currentWeekIndex + 1);
                    intent.putExtra("type", section);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                }

            });

        }
    }


}
