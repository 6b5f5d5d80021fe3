package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtil {
    /**
     * Keeps the pairs' order and their null values.
     */
    public static Map mapOf(KeyValue... pairs) {
        // A later duplicate key replaces the value but keeps the first key's position.
        LinkedHashMap map = new LinkedHashMap(pairs.length);
        for (KeyValue pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
