/*
 * Holds a single active flag that setActive overwrites.
 */
package unnamed;

public final class Throttle {
    public boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }
}
