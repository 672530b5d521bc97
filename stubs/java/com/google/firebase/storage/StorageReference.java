/*
 * Maps each reference to a file in the storage folder and answers with already-finished tasks.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/** Stand-in for firebase-storage's StorageReference: a path to a file in the storage folder. */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String clean = pathString.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        return new StorageReference(storage, path.isEmpty() ? clean : path + "/" + clean);
    }

    public String getPath() {
        return "/" + path;
    }

    /** Fails, as Firebase does, when there is no file at the path. */
    public Task<Void> delete() {
        File file = new File(storage.folder, path);
        // Failures here carry a FileNotFoundException, whereas Firebase fails with a
        // StorageException.
        if (!file.isFile() || !file.delete()) return Tasks.forException(new FileNotFoundException("Object does not exist at location."));
        return Tasks.forResult(null);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = new File(storage.folder, path);
        try {
            if (!file.isFile()) throw new FileNotFoundException("Object does not exist at location.");
            if (file.length() > maxDownloadSizeBytes) throw new IOException("The maximum allowed buffer size was exceeded.");
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
