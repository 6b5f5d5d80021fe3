package unnamed;

public final class PageStack {
    /**
     * Mutators inherited from AbstractList throw UnsupportedOperationException.
     */
    public final PageList pages;

    public PageStack(PageList pages) {
        this.pages = pages;
    }

    // A PageList cannot change, so it is kept rather than copied.
    public static PageStack copyOf(PageList pages) {
        return new PageStack(pages);
    }
}
