package com.dradanex.mrkt.pregnancytracker;

import android.content.DialogInterface;

import d.d.a.b.m.g_2;

/**
 * Removes the deleted row at the position captured when the dialog opened, then closes the dialog.
 */
public class DeleteSuccessListener implements g_2<Void>{
    public final DeleteClickListener clickListener;
    public final DialogInterface dialog;


    public DeleteSuccessListener(DeleteClickListener clickListener, DialogInterface dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void b(Void v) {
        clickListener.activity.items.remove(clickListener.position);
        clickListener.activity.adapter.f(clickListener.position);
        dialog.dismiss();
    }
}
