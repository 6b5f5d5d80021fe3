/*
 * Receives cache progress: request length, bytes cached so far and newly cached bytes.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(long requestLength, long bytesCached, long newBytesCached);
}
