// Stand-in for Cloud Storage for Firebase's FileDownloadTask: a finished download into a file.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(Task<TaskSnapshot> done) {
        super(done);
    }

    /**
     * The state of a successful download.
     */
    public static class TaskSnapshot {
    }
}
