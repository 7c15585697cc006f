package com.google.firebase.auth;

/** Stand-in for Firebase Auth, which is not served here: nobody is ever signed in. */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Always null, unlike Firebase, which returns any signed-in user.
     */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
