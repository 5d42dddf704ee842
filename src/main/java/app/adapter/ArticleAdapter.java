/*
 * RecyclerView adapter that shows one row per Article from the list it is given.
 * onCreateViewHolder inflates article_list_item, onBindViewHolder fills the title, category and
 * abstract text and loads the banner image with Glide using the stored context. Each row reports
 * taps to the ItemClickListener as an adapter position, which indexes the same articles list.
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

public class ArticleAdapter  extends RecyclerView.Adapter {
    /**
     * Replaced by the constructor's list, which is kept by reference rather than copied, so
     * callers that change that list must call a notify method for rows to update.
     */
    public List<Article> articles = new ArrayList<Article>();
    public ItemClickListener listener;
    /**
     * Used only to start Glide banner loads in onBindViewHolder.
     */
    public Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params are applied.
        View view = inflater.inflate(R.layout.article_list_item, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ArticleViewHolder instances.
        ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
        Article article = articles.get(position);
        viewHolder.titleView.setText(article.getTitle());
        viewHolder.categoryView.setText(article.getCat());
        viewHolder.abstractView.setText(article.getAbs());

        // load banner
        Glide.with(context).load(article.getBanner())
                .into(viewHolder.bannerView);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public ArticleAdapter(List<Article> articles, ItemClickListener listener, Context context) {
        this.articles = articles;
        this.listener = listener;
        this.context = context;
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView, abstractView, categoryView;
        public ImageView bannerView;
        /**
         * Views are looked up once here so each rebind reuses them instead of searching the row
         * again.
         */
        public ArticleViewHolder(View v){
            super(v);
            titleView = (TextView) v.findViewById(R.id.aTitle);
            bannerView = (ImageView)v.findViewById(R.id.aBanner);
            abstractView = (TextView)v.findViewById(R.id.aAbstract);
            categoryView = (TextView)v.findViewById(R.id.acat);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position indexes articles. listener must be non-null when a row
                    // is clicked. A tap while updates are pending has no position and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    getOuterAdapter().listener.onItemClick(getAdapterPosition());
                }
            });
        }

        /**
         * Lets the anonymous click listener reach the enclosing adapter's listener field.
         */
        final ArticleAdapter getOuterAdapter(){
            return ArticleAdapter.this;
        }

    }

    /**
     * The position passed is an index into the adapter's articles list.
     */
    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
