package com.dradanex.mrkt.pregnancytracker;

import android.content.DialogInterface;

import app.pregnancy.tracker.ui.model.Post;
import d.d.a.b.m.l;

/**
 * Runs on "Yes". It deletes the post's document in "bumpy" by its key, and the list changes only
 * after success.
 */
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
        activity.firestore.a("bumpy").n(post.getKey()).d().h(l.a, listener);
    }


}
