/*
 * RecyclerView adapter whose items mix article rows with loading placeholder rows. An Article with
 * a null id marks a placeholder; getItemViewType turns that into VIEW_TYPE_LOADING, and
 * onCreateViewHolder then inflates item_progress in place of article_list_item. Only article rows
 * are bound with text and a Glide banner. removeLastItem drops the trailing entry and notifies
 * just that row, and article taps report their position in items to the MixedItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.mrkt.pregnancytracker.R;

import app.model.Article;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MixedArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static  int VIEW_TYPE_ARTICLE = 0;
    private final static  int VIEW_TYPE_LOADING = 1;
    /**
     * Replaced by the constructor's list, kept by reference, so changes made through either
     * reference show up here once notified.
     */
    public List<Object> items = new ArrayList<Object>();
    public MixedItemClickListener listener;
    public Context context;

    @Override
    public int getItemViewType(int position) {
        // An Article with an id is a real article; the id check is what separates it from the
        // placeholder.
        if (items.get(position) instanceof Article && ((Article) items.get(position)).getId() != null){
            return VIEW_TYPE_ARTICLE;
        }
        // A loading row is the placeholder: an empty Article with no id. Any other non-Article
        // object is treated as an article row, so binding casts it to Article.
        if (items.get(position) instanceof Article){
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ARTICLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only VIEW_TYPE_ARTICLE or VIEW_TYPE_LOADING, so one of the two
        // cases always assigns the holder.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType){
            case VIEW_TYPE_ARTICLE:
                View view = inflater.inflate(R.layout.article_list_item, parent, false);
                holder = new ArticleItemViewHolder(view);
                break;
            case VIEW_TYPE_LOADING:
                view = inflater.inflate(R.layout.item_progress,parent,false);
                holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item, so it matches the holder's type as long as items
        // has not changed since the holder was created.
        switch (getItemViewType(position)){
            case VIEW_TYPE_ARTICLE:
                ArticleItemViewHolder viewHolder = (ArticleItemViewHolder) holder;
                Article article = (Article) items.get(position);
                viewHolder.titleView.setText(article.getTitle());
                viewHolder.abstractView.setText(article.getAbs());
                viewHolder.categoryView.setText(article.getCat());
                // load banner
                Glide.with(context).load(article.getBanner())
                        .into(viewHolder.bannerView);
                break;
            case VIEW_TYPE_LOADING:
                // A progress row has nothing to bind; its layout shows the same content for every
                // placeholder.
                break;

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MixedArticleAdapter(List<Object> items, MixedItemClickListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder{
        public ProgressViewHolder(View v){
            super(v);
        }
    }

    public void removeLastItem(){
        // items must be non-empty; with none, index is -1 and get throws. Example: ten articles
        // plus a trailing placeholder give size 11, so index 10 is removed.
        int index = items.size() - 1;
        // The last entry must be an Article or null; a null entry is left in place and nothing is
        // notified.
        if ((Article) items.get(index) != null){
            items.remove(index);
            // Notifying just the removed index animates out only that row and leaves the other
            // holders bound.
            notifyItemRemoved(index);
        }
    }

    public class ArticleItemViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView, abstractView, categoryView;
        public ImageView bannerView;
        public ArticleItemViewHolder(View v){
            super(v);
            titleView = (TextView) v.findViewById(R.id.aTitle);
            bannerView = (ImageView)v.findViewById(R.id.aBanner);
            abstractView = (TextView)v.findViewById(R.id.aAbstract);
            categoryView = (TextView)v.findViewById(R.id.acat);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position indexes items, which include loading rows. A tap while
                    // updates are pending has no position and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    getOuterAdapter().listener.onItemClick(getAdapterPosition());
                }
            });
        }

        /**
         * Lets the anonymous click listener reach the enclosing adapter's listener field.
         */
        final MixedArticleAdapter getOuterAdapter(){
            return MixedArticleAdapter.this;
        }

    }

    /**
     * The position passed indexes items, placeholders included, so it must be looked up in that
     * same list.
     */
    public interface MixedItemClickListener{
        void onItemClick(int position);
    }
}
