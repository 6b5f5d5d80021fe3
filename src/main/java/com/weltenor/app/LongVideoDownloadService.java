package com.weltenor.app;

import unnamed.DownloadServiceBase;
import unnamed.IndexedAction;
import unnamed.LazyValue;
import unnamed.MediaDownloadManager;

public final class LongVideoDownloadService extends DownloadServiceBase {
    /**
     * The downloader is built on first use, not when the service is created.
     */
    public final LazyValue downloader = new LazyValue(new IndexedAction(this, 3));

    @Override
    public final MediaDownloadManager getDownloadManager() {
        return (MediaDownloadManager) downloader.getValue();
    }
}
