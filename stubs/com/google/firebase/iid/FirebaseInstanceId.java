// Stand-in for Firebase instance ids (com.google.firebase.iid.FirebaseInstanceId): holds the push
// token the messaging service was given (null until then).
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private volatile String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** What the messaging service does when it is issued a new token. */
    public void setToken(String token) {
        this.token = token;
    }
}
