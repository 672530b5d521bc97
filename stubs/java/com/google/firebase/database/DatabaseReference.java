package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Random;

/**
 * Stand-in for firebase-database's DatabaseReference: a path in the in-memory tree, with child paths,
 * push keys, writes (a bean is stored as its getter properties, null deletes) and transactions.
 */
public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(String path) {
        super(path);
    }

    /** As in Firebase, a key holding '.', '#', '$', '[' or ']' is refused with a DatabaseException. */
    public DatabaseReference child(String pathString) {
        if (pathString.matches(".*[.#$\\[\\]].*")) throw new DatabaseException("Invalid Firebase Database path: " + pathString);
        String clean = pathString.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        return new DatabaseReference(path.isEmpty() ? clean : clean.isEmpty() ? path : path + "/" + clean);
    }

    /** The last key of the path, null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A child with a new key: 8 characters of the time, then 12 random ones, so keys sort by creation. */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (lastPushRandom) {
            long now = System.currentTimeMillis();
            if (now <= lastPushTime) {
                // same millisecond (or the clock went back): count the random part up by one
                int i = 11;
                while (lastPushRandom[i] == 63) lastPushRandom[i--] = 0;
                lastPushRandom[i]++;
                now = lastPushTime;
            } else {
                for (int i = 0; i < 12; i++) lastPushRandom[i] = random.nextInt(64);
                lastPushTime = now;
            }
            for (int i = 7; i >= 0; i--, now /= 64) key[i] = PUSH_CHARS.charAt((int) (now % 64));
            for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return child(new String(key));
    }

    /** Writes the value; a path that rules refuse is left as it is and the task fails. */
    public Task<Void> setValue(Object value) {
        if (FirebaseDatabase.getInstance().refused(path)) return Tasks.forException(DatabaseError.permissionDenied().toException());
        FirebaseDatabase.getInstance().write(path, Values.normalize(value));
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        DatabaseError error = setValue(value).isSuccessful() ? null : DatabaseError.permissionDenied();
        FirebaseDatabase.post(() -> listener.onComplete(error, this));
    }

    /** The priority (GeoFire gives the geohash) is accepted but not kept: no caller orders by priority. */
    public void setValue(Object value, Object priority, CompletionListener listener) {
        setValue(value, listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Runs the handler later on the main thread on the current value, writes its result and reports it. */
    public void runTransaction(Transaction.Handler handler) {
        FirebaseDatabase.post(() -> {
            FirebaseDatabase db = FirebaseDatabase.getInstance();
            if (db.refused(path)) {
                handler.onComplete(DatabaseError.permissionDenied(), false, null);
                return;
            }
            Transaction.Result result = handler.doTransaction(new MutableData(Values.toJava(db.read(path))));
            db.write(path, Values.normalize(result.data.value));
            handler.onComplete(null, true, new DataSnapshot(this, db.read(path)));
        });
    }
}
