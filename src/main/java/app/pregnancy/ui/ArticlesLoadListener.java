package app.pregnancy.ui;

import com.dradanex.mrkt.pregnancytracker.DefaultActivity;

import app.pregnancy.ui.model.Article;

import d.d.a.b.m.g_2;
import d.d.c.s.h_2;
import d.d.c.s.y;

public class ArticlesLoadListener implements g_2{
    public final DefaultActivity activity;
    public ArticlesLoadListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(Object o) {
        y s = (y) o;
        // An empty result leaves the current list untouched. Otherwise the list is replaced, not
        // appended to, and each Article's id is set from d.c().
        if (!s.isEmpty()) {
            activity.articles.clear();
            for (h_2 d : s.i()) {
                Article a = d.d(Article.class);
                a.setId(d.c());
                activity.articles.add(a);
            }
            activity.articleAdapter.d_5.b();
        }
    }
}
