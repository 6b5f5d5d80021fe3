/*
 * One shared empty ReadOnlyMap, so callers need not make their own.
 */
package unnamed;

public final class ReadOnlyMaps {
    public static final ReadOnlyMap EMPTY = new ReadOnlyMap();
}
