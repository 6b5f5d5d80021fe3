package unnamed;

import java.util.AbstractList;

/**
 * The empty read-only list; every mutator throws UnsupportedOperationException.
 */
public final class ReadOnlyList extends AbstractList {
    /**
     * One shared instance suffices, as the list holds no state.
     */
    public static final ReadOnlyList EMPTY = new ReadOnlyList();

    @Override
    public Object get(int index) {
        // Every index is out of range, since the list is empty.
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
