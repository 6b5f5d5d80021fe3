/*
 * Fixed-size list view over a Page array that is kept, not copied; AbstractList's add, remove and
 * set throw UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;

public final class PageList extends AbstractList<Page> {
    public final Page[] pages;

    public PageList(Page[] pages) {
        this.pages = pages;
    }

    @Override
    public Page get(int index) {
        return pages[index];
    }

    @Override
    public int size() {
        return pages.length;
    }
}
