package unnamed;

import java.util.ArrayList;

// Collects the queued pages; pages() gives a read-only copy.
public final class Route {
    public final ArrayList<Page> entries = new ArrayList<>();

    public PageList pages() {
        // The zero-length Page[] only gives the type; toArray makes a new array sized to the
        // current entries.
        return new PageList(entries.toArray(new Page[0]));
    }
}
