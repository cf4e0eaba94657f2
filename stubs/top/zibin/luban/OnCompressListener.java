// Stand-in for Luban's OnCompressListener: the steps of one compression, on the main thread.
package top.zibin.luban;

import java.io.File;

/**
 * Receives the progress of a compression.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
