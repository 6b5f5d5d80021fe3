package unnamed;

import java.io.File;
import java.util.function.Consumer;

/**
 * A file to export and the call that waits for it: onSaved answers the saved document's URI,
 * result takes a failure.
 */
public final class ExportRequest {
    public final File file;
    public final String mimeType;
    public final String displayName;
    public final ResultCallback result;
    public final Consumer<String> onSaved;

    public ExportRequest(File file, String mimeType, String displayName, ResultCallback result) {
        this.file = file;
        this.mimeType = mimeType;
        this.displayName = displayName;
        this.result = result;
        // A method reference, so onSaved passes the saved URI straight to result.success.
        this.onSaved = result::success;
    }
}
