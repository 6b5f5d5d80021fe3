/*
 * A unit of deferred work, held by RenderHolder until it is run.
 */
package unnamed;

public interface PendingTask {
    void execute();
}
