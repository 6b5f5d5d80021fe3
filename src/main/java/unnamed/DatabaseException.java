/*
 * Wraps an Android SQLException as the cause of a checked IOException.
 */
package unnamed;

import android.database.SQLException;

import java.io.IOException;

public final class DatabaseException extends IOException {
    public DatabaseException(SQLException cause) {
        super(cause);
    }
}
