package app.pregnancy.ui;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

import app.model.Article;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public class ArticlesLoadListener implements OnSuccessListener<QuerySnapshot>{
    public final DefaultActivity activity;
    public ArticlesLoadListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QuerySnapshot snapshot) {
        // An empty result leaves the current list untouched. Otherwise the list is replaced, not
        // appended to, and each Article's id is set from the document id.
        if (!snapshot.isEmpty()) {
            activity.articles.clear();
            for (DocumentSnapshot doc : snapshot.getDocuments()) {
                Article article = doc.toObject(Article.class);
                article.setId(doc.getId());
                activity.articles.add(article);
            }
            activity.articleAdapter.notifyDataSetChanged();
        }
    }
}
