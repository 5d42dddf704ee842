/*
 * Runs on the main thread after the post's document is deleted. It removes the entry at the
 * position captured when the dialog opened, tells the adapter and closes the confirmation dialog.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.content.DialogInterface;

import com.google.android.gms.tasks.OnSuccessListener;

public class DeleteSuccessListener implements OnSuccessListener<Void>{
    public final DeleteClickListener clickListener;
    public final DialogInterface dialog;


    public DeleteSuccessListener(DeleteClickListener clickListener, DialogInterface dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Void v) {
        clickListener.activity.items.remove(clickListener.position);
        clickListener.activity.adapter.notifyItemRemoved(clickListener.position);
        dialog.dismiss();
    }
}
