// Stand-in for Cloud Firestore's FirebaseFirestoreException: the error a failed write or listener reports.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
