/*
 * Holds the pending task, if any; the field starts null.
 */
package unnamed;

public final class RenderHolder {
    public PendingTask pendingTask;
}
