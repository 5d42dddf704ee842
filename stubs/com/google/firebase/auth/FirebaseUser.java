// Stand-in for Firebase Auth's FirebaseUser: the profile read from a Google ID token's claims.
package com.google.firebase.auth;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads the profile from the token's claims locally, checking no signature, and takes the sub
 * claim as the uid, whereas Firebase Auth verifies the token on its servers and assigns its own
 * user id.
 */
public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final String photoUrl;

    private FirebaseUser(String uid, String email, String displayName, String photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /** Parses a JWT (header.payload.signature, base64url): sub, email, name and picture claims. */
    static FirebaseUser fromIdToken(String idToken) throws JSONException {
        if (idToken == null) {
            throw new IllegalArgumentException("No ID token");
        }
        String[] parts = idToken.split("\\.", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("ID token is not a JWT");
        }
        String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        JSONObject claims = new JSONObject(json);
        String uid = claims.getString("sub");
        if (uid.isEmpty()) {
            throw new IllegalArgumentException("ID token has an empty subject");
        }
        return new FirebaseUser(uid, claim(claims, "email"), claim(claims, "name"), claim(claims, "picture"));
    }

    private static String claim(JSONObject claims, String name) {
        return claims.isNull(name) ? null : claims.optString(name);
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
