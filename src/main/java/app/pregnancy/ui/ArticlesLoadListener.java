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
    public void onSuccess(QuerySnapshot o) {
        QuerySnapshot s = o;
        // An empty result leaves the current list untouched. Otherwise the list is replaced, not
        // appended to, and each Article's id is set from the document id.
        if (!s.isEmpty()) {
            activity.articles.clear();
            for (DocumentSnapshot d : s.getDocuments()) {
                Article a = d.toObject(Article.class);
                a.setId(d.getId());
                activity.articles.add(a);
            }
            activity.articleAdapter.notifyDataSetChanged();
        }
    }
}
