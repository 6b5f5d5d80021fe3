/*
 * Runs one of four behaviors chosen by the index given at construction, casting owner to the type
 * that index needs. Indexes 0 to 2 act on an InAppBrowserActivity and return null. Any other index
 * returns the download manager from DownloadRegistry, with owner taken as a Context.
 */
package unnamed;

import com.weltenor.app.InAppBrowserActivity;

/**
 * The browser toolbar's buttons (0 back, 1 reload, 2 close), and 3 the download service's manager,
 * the one DownloadRegistry shares.
 */
public final class IndexedAction implements Action {
    public final Object owner;
    public final int index;

    public IndexedAction(Object owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public Object perform() {
        switch (index) {
            case 0:
                ((InAppBrowserActivity) owner).onBackPressed();
                return null;
            case 1:
                ((InAppBrowserActivity) owner).webView.reload();
                return null;
            case 2:
                ((InAppBrowserActivity) owner).finish();
                return null;
            default:
                return DownloadRegistry.INSTANCE.getManager((android.content.Context) owner);
        }
    }
}
