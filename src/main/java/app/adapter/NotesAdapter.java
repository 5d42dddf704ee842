/*
 * Shows notes in a RecyclerView whose items list mixes String date headers with Note rows, plus an
 * optional progress row at the last position. getItemViewType maps the last position to 2 while
 * showProgress is set, Strings to 1 and everything else to 0, and onCreateViewHolder and
 * onBindViewHolder switch on the same codes. At most one note is expanded at a time, tracked by
 * expandedPosition; a tap toggles it and rebinds every row. removeProgress clears the flag and
 * drops the trailing item.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.mrkt.pregnancytracker.R;

import app.model.Note;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 means no note is expanded; any other value is the position of the expanded note.
     */
    public int expandedPosition = -1;
    public final Context context;
    public final ArrayList<Object> items;
    /**
     * Only the last position is affected, and the object stored there is not read while this is
     * true.
     */
    public Boolean showProgress = false;

    public NotesAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position shows a progress view while showProgress is set
        if (position == items.size() - 1 && showProgress) {
            return 2;
        }

        if (items.get(position) instanceof String) {
            return 1;
        }

        return 0;
    }

    public class NoteHeaderViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView dateView;

        public NoteHeaderViewHolder(View root) {
            super(root);
            this.root = root;
            this.dateView = root.findViewById(R.id.noteDate);
        }
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView flagIcon;
        public TextView titleView, bodyView, timeView;

        public NoteViewHolder(View root) {
            super(root);
            this.root = root;
            this.flagIcon = this.root.findViewById(R.id.noteFlag);
            this.titleView = this.root.findViewById(R.id.noteTitle);
            this.bodyView = this.root.findViewById(R.id.noteBody);
            this.timeView = this.root.findViewById(R.id.noteTime);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        int viewType = getItemViewType(pos);
        switch (viewType) {
            case 0:
                NoteViewHolder vh = (NoteViewHolder) holder;
                Note note = (Note) items.get(pos);
                // Collapsed bodies show two lines ending in an ellipsis, and the expanded one
                // shows every line; setActivated lets the row's background reflect the expanded
                // state.
                final boolean isExpanded = pos == expandedPosition;
                vh.bodyView.setEllipsize(isExpanded ? null : TextUtils.TruncateAt.END);
                vh.bodyView.setMaxLines(isExpanded ? Integer.MAX_VALUE : 2);
                vh.itemView.setActivated(isExpanded);

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the values captured at bind: tapping row 3 with nothing open sets
                        // 3, tapping it again sets -1, and tapping row 5 while 3 is open sets 5,
                        // which collapses 3.
                        expandedPosition = isExpanded ? -1 : pos;
                        // A full refresh is used because two rows change, the one opened and the
                        // one closed.
                        notifyDataSetChanged();
                    }
                });

                // The constant comes first, so a null type falls to the note icon instead of
                // throwing.
                if ("REFER".equals(note.getType())) {
                    vh.flagIcon.setImageDrawable(context.getDrawable(R.drawable.ic_referral));
                } else {
                    vh.flagIcon.setImageDrawable(context.getDrawable(R.drawable.ic_note));
                }
                String title = note.getTitle();
                vh.titleView.setText(title);
                String body = note.getBody();
                // API 24 and later take a flags argument; FROM_HTML_MODE_LEGACY keeps the
                // behaviour of the older one-argument call.
                vh.bodyView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(body));
                long itemTime = note.getTime();
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTimeInMillis(itemTime);
                // hh:mm a gives a 12-hour clock, so a note at 14:05 shows 02:05 followed by the PM
                // marker.
                vh.timeView.setText(DateFormat.format("hh:mm a", calendar).toString());
                break;
            case 1:
                NoteHeaderViewHolder headerHolder = (NoteHeaderViewHolder) holder;
                String date = (String) items.get(pos);
                headerHolder.dateView.setText(date);
                break;
            // The progress row has no data to bind.
            default:
                break;
        }
    }

    /**
     * The last item must be a Note or null, since the cast throws for a String header. A null item
     * is left in the list, so only a non-null Note is removed: with 8 items, index 7 goes and
     * notifyItemRemoved(7) is sent. The flag is cleared first so that the new last row binds by
     * its own type.
     */
    public void removeProgress() {
        showProgress = false;
        int position = items.size() - 1;
        Note item = (Note) items.get(position);

        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                // Note rows use the notification_item layout.
                View noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
                viewHolder = new NoteViewHolder(noteView);
                break;
            case 1:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_sub, parent, false);
                viewHolder = new NoteHeaderViewHolder(headerView);
                break;
            case 2:
                View progressView = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new ProgressViewHolder(progressView);
                break;
        }
        return viewHolder;

    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
