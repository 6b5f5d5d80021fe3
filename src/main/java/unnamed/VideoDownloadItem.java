/*
 * An immutable record of one download: owner, content id, title, cover URL and source Uri, each
 * set once in the constructor.
 */
package unnamed;

import android.net.Uri;

public final class VideoDownloadItem {
    public final String owner;
    public final String contentId;
    public final String title;
    public final String coverUrl;
    public final Uri uri;

    public VideoDownloadItem(String owner, String contentId, String title, String coverUrl, Uri uri) {
        this.owner = owner;
        this.contentId = contentId;
        this.title = title;
        this.coverUrl = coverUrl;
        this.uri = uri;
    }
}
