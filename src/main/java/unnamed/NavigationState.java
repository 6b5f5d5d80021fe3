package unnamed;

/**
 * The player's queue as last seen (InstallTask kind 7), with the player's state at that time.
 */
public final class NavigationState {
    public final Config config = new Config();
    public PageStack stack;
    public Page firstPage;
    public Page selectedPage;
    public Page automaticPage;
    public Object state;

    // Without a timeline the player is taken to be in the first page.
    public static Page computeAutomaticPage(Navigator navigator, PageStack stack, Page firstPage, Config config) {
        // An empty stack has no automatic page; navigator and config are not consulted.
        return stack.pages.isEmpty() ? null : firstPage;
    }

    public void update(Object state) {
        this.state = state;
    }
}
