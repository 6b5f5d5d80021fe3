/*
 * The given map is copied into an unmodifiable map at construction, so later changes to the
 * caller's map are not seen. equals and hashCode both work on that copy.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Read-only content metadata by name; equal when the same names hold equal values, byte arrays
 * compared by content.
 */
public final class AttributeMap {
    public static final AttributeMap EMPTY = new AttributeMap(Collections.emptyMap());

    public final Map<String, Object> entries;

    public AttributeMap(Map<String, ?> entries) {
        this.entries = Collections.unmodifiableMap(new HashMap<String, Object>(entries));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AttributeMap)) {
            return false;
        }
        Map<String, Object> those = ((AttributeMap) other).entries;
        if (those.size() != entries.size()) {
            return false;
        }
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            // containsKey is checked as well as the value, so a name that maps to null does not
            // match a missing name.
            if (!those.containsKey(entry.getKey()) || !Objects.deepEquals(entry.getValue(), those.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            // Wrapping the value in an array lets deepHashCode hash byte arrays by content, which
            // agrees with deepEquals. Summing the entries makes the hash independent of iteration
            // order.
            hash += entry.getKey().hashCode() ^ Arrays.deepHashCode(new Object[] {entry.getValue()});
        }
        return hash;
    }
}
