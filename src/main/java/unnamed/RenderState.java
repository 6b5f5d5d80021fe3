/*
 * A single stale flag, false until something sets it.
 */
package unnamed;

public final class RenderState {
    public boolean stale;
}
