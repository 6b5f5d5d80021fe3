/*
 * Empty map: AbstractMap answers every query through entrySet, so an empty set keeps it empty, and
 * put throws UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * The empty read-only map.
 */
public final class ReadOnlyMap extends AbstractMap {
    @Override
    public Set entrySet() {
        return Collections.emptySet();
    }
}
