/*
 * Handles the "Yes" button of the delete dialog built in BumpyWallActivity.deletePost by deleting
 * the post's "bumpy" document by key. On success, DeleteSuccessListener removes the row.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.content.DialogInterface;

import com.google.android.gms.tasks.TaskExecutors;

import app.model.Post;

public class DeleteClickListener implements DialogInterface.OnClickListener{
    public final BumpyWallActivity activity;
    public final Post post;
    public final int position;

    public DeleteClickListener(BumpyWallActivity activity, Post post, int position) {
        this.activity = activity;
        this.post = post;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeleteSuccessListener listener = new DeleteSuccessListener(this,dialog);
        // Only success is handled, on the main thread. If the delete fails, the list is left as it
        // was.
        activity.firestore.collection("bumpy").document(post.getKey()).delete().addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }


}
