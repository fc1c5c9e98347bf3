/*
 * Stand-in for Firebase Realtime Database's Query: children in key order (keys that are 32-bit
 * integers first, by value, then the others as strings), from startAt's key, at most
 * limitToFirst of them; the answer comes on the main looper, as Firebase delivers it.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Query {

    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer intA = asInt(a), intB = asInt(b);
            if (intA != null && intB != null) {
                return intA.compareTo(intB);
            }
            if (intA != null || intB != null) {
                return intA != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    final List<String> path;
    private final String startKey;
    private final int limit;

    Query(List<String> path, String startKey, int limit) {
        this.path = path;
        this.startKey = startKey;
        this.limit = limit;
    }

    /** Children are always taken in key order here, so this only returns the same query. */
    public Query orderByKey() {
        return new Query(path, startKey, limit);
    }

    public Query startAt(String key) {
        return new Query(path, key, limit);
    }

    /**
     * The limit is not checked here; Firebase throws IllegalArgumentException for a limit below
     * one, while in this stub a negative limit fails in subList.
     */
    public Query limitToFirst(int limit) {
        return new Query(path, startKey, limit);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            // The file is read synchronously, at call time, on the calling thread, and only the
            // answer waits for the main looper; Firebase fetches the data in the background.
            final DataSnapshot snapshot = new DataSnapshot(filter(FirebaseDatabase.getInstance().read(path)));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        } catch (IOException | JSONException e) {
            final DatabaseError error = new DatabaseError(e.toString());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            });
        }
    }

    private Object filter(Object node) throws JSONException {
        if (!(node instanceof JSONObject) || (startKey == null && limit == Integer.MAX_VALUE)) {
            return node;
        }
        JSONObject object = (JSONObject) node;
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            if (startKey == null || KEY_ORDER.compare(key, startKey) >= 0) {
                keys.add(key);
            }
        }
        Collections.sort(keys, KEY_ORDER);
        JSONObject result = new JSONObject();
        for (String key : keys.subList(0, Math.min(limit, keys.size()))) {
            result.put(key, object.get(key));
        }
        return result;
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
