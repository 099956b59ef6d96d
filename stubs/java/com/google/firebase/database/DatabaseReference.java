// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path in the
// database, read once with GET <firebase.database.url>/<path>.json on a background thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /** Calls the listener on the main thread with the node, or onCancelled when the read fails. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String url = System.getProperty("firebase.database.url", "http://localhost:9000") + path + ".json";
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Object value = new JSONTokener(new String(in.readAllBytes(), StandardCharsets.UTF_8)).nextValue();
                String key = path.substring(path.lastIndexOf('/') + 1);
                main.post(() -> listener.onDataChange(new DataSnapshot(key, value)));
            } catch (Exception e) {
                main.post(() -> listener.onCancelled(new DatabaseError()));
            }
        }).start();
    }
}
