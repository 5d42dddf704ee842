// Stand-in for Firebase Storage's FirebaseStorage: a bucket kept on this device, under
// <app files dir>/storage/, found through the default FirebaseApp's application context.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    Context context() {
        return FirebaseApp.getInstance().getApplicationContext();
    }

    File root() {
        return new File(context().getFilesDir(), "storage");
    }
}
