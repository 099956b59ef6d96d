// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a failed read.
package com.google.firebase.database;

public class DatabaseError {
}
