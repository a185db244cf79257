// Stand-in for Firebase Auth's user (no registry serves Firebase Auth).
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
