/*
 * Loads every document of the "poses" Firestore collection, ordered by title, in one request and
 * shows them in a two-column grid through a PoseAdapter. onActivityCreated builds the views and
 * the query, shows the spinner and starts the first load. On a swipe, PosesRefreshListener clears
 * the list and runs the same query again. Taps are handled inside PoseAdapter, which casts its
 * listener back to this fragment and reads poses and context from it.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.dradanex.mrkt.pregnancytracker.R;

import app.adapter.PoseAdapter;
import app.model.Pose;

import java.util.ArrayList;

public class YogaPosesFragment extends Fragment implements PoseAdapter.PoseClickListener {
    public RecyclerView recyclerView;
    /**
     * Holds a GridLayoutManager, which is a subclass of LinearLayoutManager.
     */
    public LinearLayoutManager layoutManager;
    public PoseAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public View rootView;
    /**
     * This is the same list instance that the adapter reads and the refresh listener clears.
     */
    public ArrayList<Pose> poses = new ArrayList<>();
    public FirebaseFirestore db;
    public LinearLayout emptyView;
    public Context context;
    /**
     * Kept in a field so PosesRefreshListener can run exactly this query again.
     */
    public Query query;

    /**
     * Appends every returned pose without clearing the list, so callers must empty poses first to
     * avoid duplicates, as the refresh listener does.
     */
    public final void loadPoses(Query query) {
        query.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                if(!queryDocumentSnapshots.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    for (DocumentSnapshot doc: queryDocumentSnapshots.getDocuments()) {
                        Pose pose = doc.toObject(Pose.class);
                        // The Firestore document id is stored on the pose because the click
                        // handler passes it to ArticleActivity.
                        pose.setId(doc.getId());
                        poses.add(pose);
                    }
                    adapter.notifyDataSetChanged();
                    // After a non-empty result this check is reached with at least one pose, so
                    // the empty view is hidden; an empty result falls through to show it.
                    if (poses.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure the spinner stops and the empty view shows, and any poses already
                // listed stay as they are.
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored so the click handler in PoseAdapter can build its Intent from this fragment's
        // context.
        context = getActivity();
        db = FirebaseFirestore.getInstance();
        query = db.collection("poses").orderBy("title");
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.articlerv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PoseAdapter(poses, this, getActivity());
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new PosesRefreshListener(this));
        loadPoses(query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_yoga_poses, container, false);
        return rootView;
    }

}
