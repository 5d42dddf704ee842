package com.dradanex.mrkt.pregnancytracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import app.adapter.MixedArticleAdapter;
import app.model.Article;
import app.pregnancy.ui.ArticleLoadListener;
import app.pregnancy.ui.EndlessScrollListener;

import java.util.ArrayList;

/**
 * "Things to know": pages through the "articles" collection, ordered by "last", pageSize documents
 * at a time. Each page is handled by ArticleLoadListener; the articles list is shared with
 * MixedArticleAdapter.
 */
public class ArticleListActivity extends AppCompatActivity implements MixedArticleAdapter.MixedItemClickListener {
    public FirebaseFirestore firestore;
    public Query query;
    public Query nextQuery;
    /**
     * Page length. A page that returns fewer documents than this marks the end.
     */
    public int pageSize = 10;
    public boolean isLoading = false;
    public boolean isLastPage = false;
    public int previousSize = 0;
    public String lastId = "";

    /**
     * Articles plus, while a next page may come, an empty Article as the loading row.
     */
    public ArrayList<Object> articles = new ArrayList<>();
    public MixedArticleAdapter adapter;
    public RecyclerView articleList;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.things_to_know);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        firestore = FirebaseFirestore.getInstance();
        query = firestore.collection("articles")
                .orderBy("last")
                .limit(pageSize);

        emptyView = findViewById(R.id.empty);
        articleList = findViewById(R.id.articleList);
        articleList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        articleList.setLayoutManager(layoutManager);
        adapter = new MixedArticleAdapter(articles, this, this);
        articleList.setAdapter(adapter);
        articleList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadNextPage() {
                // Set before the request so further scrolling does not load the same page twice.
                isLoading = true;
                loadArticles(nextQuery, false);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        swipeRefresh = findViewById(R.id.swiperefresh);
        // The spinner stays on until the first page arrives.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts again from the first page, so paging resumes after an earlier end.
                articles.clear();
                adapter.notifyDataSetChanged();
                isLoading = false;
                isLastPage = false;
                loadArticles(query, true);
            }
        });

        loadArticles(query, true);
    }

    /**
     * Loads one page: refresh replaces the list, otherwise the page is appended.
     */
    public final void loadArticles(Query pageQuery, boolean refresh) {
        pageQuery.get().addOnSuccessListener(new ArticleLoadListener(this, refresh)).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed refresh stops the spinner; after a failed later page the loading row
                // stays and the next scroll asks for that page again.
                swipeRefresh.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ArticleActivity.class);
        Article article = (Article) articles.get(position);
        intent.putExtra("id", article.getId());
        intent.putExtra("collection", "articles");
        intent.putExtra("url", article.getUrl());
        intent.putExtra("deeplink", article.getDeeplink());
        intent.putExtra("title", article.getTitle());
        startActivity(intent);
    }
}
