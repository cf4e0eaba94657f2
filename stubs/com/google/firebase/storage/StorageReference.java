// Stand-in for Cloud Storage for Firebase's StorageReference: an object path, kept as a file.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

public class StorageReference {

    private final FirebaseStorage storage;

    /**
     * The object's path without leading or trailing slashes; empty for the root.
     */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    /**
     * Stores a copy of the URI's content.
     */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(run(() -> {
            File file = new File(storage.root, path);
            file.getParentFile().mkdirs();
            try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return new UploadTask.TaskSnapshot();
        }));
    }

    /**
     * Copies the object into the file.
     */
    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(run(() -> {
            Files.copy(stored().toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask.TaskSnapshot();
        }));
    }

    /**
     * The object's bytes; fails when it is larger than the limit.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return run(() -> {
            File file = stored();
            if (file.length() > maxDownloadSizeBytes) {
                throw new StorageException("The object is larger than " + maxDownloadSizeBytes + " bytes.", null);
            }
            return Files.readAllBytes(file.toPath());
        });
    }

    public Task<Void> delete() {
        return run(() -> {
            stored().delete();
            return null;
        });
    }

    /**
     * The updated time is the stored file's last change.
     */
    public Task<StorageMetadata> getMetadata() {
        return run(() -> new StorageMetadata(stored().lastModified()));
    }

    private File stored() throws StorageException {
        File file = new File(storage.root, path);
        if (!file.isFile()) {
            throw new StorageException("Object does not exist at location.", null);
        }
        return file;
    }

    /**
     * Runs the operation now and hands back its completed task; any error is a StorageException.
     */
    private static <R> Task<R> run(Callable<R> operation) {
        try {
            return Tasks.forResult(operation.call());
        } catch (StorageException e) {
            return Tasks.forException(e);
        } catch (Exception e) {
            return Tasks.forException(new StorageException(e.toString(), e));
        }
    }
}
