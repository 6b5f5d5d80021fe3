package unnamed;

import java.util.ArrayList;

/**
 * Weighted bandwidth samples; lastIndex -1 means the samples are in no sort order.
 */
public final class SampleWindow {
    public final ArrayList entries = new ArrayList<>();
    /**
     * Starts at -1, so a new window has no sort order.
     */
    public int lastIndex = -1;
    public int count;
    public int total;
}
