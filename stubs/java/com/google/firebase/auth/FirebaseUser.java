package com.google.firebase.auth;

/** Stand-in for Firebase Auth's signed-in user, which is not served here. */
public abstract class FirebaseUser {
}
