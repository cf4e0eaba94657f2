// Stand-in for Cloud Storage for Firebase's UploadTask: a finished upload.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(Task<TaskSnapshot> done) {
        super(done);
    }

    /**
     * The state of a successful upload.
     */
    public static class TaskSnapshot {
    }
}
