/*
 * A task that runs with a transfer listener and can be cancelled or removed.
 */
package unnamed;

import java.io.IOException;

public interface CachingTask {
    void execute(TransferListener listener) throws IOException;

    void cancel();

    void remove();
}
