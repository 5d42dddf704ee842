package app.adapter;

import android.widget.Filter;

import app.model.ExtraItem;

import java.util.ArrayList;
import java.util.List;

public class ExtrasFilter extends Filter {
    public final ExtrasAdapter adapter;

    public ExtrasFilter(ExtrasAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence string) {
        String charString = string.toString();
        // This runs on the filter's worker thread, so the shown list is only replaced in
        // publishResults. An empty query shows no items at all, not the full list.
        List<ExtraItem> filteredList = new ArrayList<>();
        if (!charString.isEmpty()) {
            // Every title needs at least one character, or substring(0,1) throws. For example,
            // query "ab" keeps titles starting with A or B.
            for (ExtraItem item : adapter.allItems) {

                // Keeps items whose title's first letter appears in the query, ignoring case.
                if (charString.toLowerCase().contains(item.getTitle().substring(0,1).toLowerCase())) {
                    filteredList.add(item);
                }

            }

        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredList;
        return filterResults;

    }

    @Override
    public void publishResults(CharSequence charSequence, FilterResults results) {
        // The cast expects an ArrayList, which performFiltering always produces.
        adapter.visibleItems = (ArrayList<ExtraItem>) results.values;
        adapter.notifyDataSetChanged();
    }

}
