package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Kind 1 orders the listed download maps by "updatedAt", newest first.
 */
public final class DownloadComparator implements Comparator {
    public final int kind;

    public DownloadComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        // b is compared before a for newest first; a missing or null updatedAt throws when
        // unboxed.
        return Long.compare((Long) ((Map) b).get("updatedAt"), (Long) ((Map) a).get("updatedAt"));
    }
}
