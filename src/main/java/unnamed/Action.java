/*
 * A single operation that returns an object when performed.
 */
package unnamed;

public interface Action {
    Object perform();
}
