/*
 * Describes one download and carries it through intents as a Parcelable. writeToParcel writes id,
 * URI string, MIME type, stream keys, cache key and data in that order, and CREATOR reads them
 * back in the same order, so the two must change together.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What to download: the stream, the variant indexes to keep (empty keeps all) and the app's data.
 */
public final class DownloadRequest implements Parcelable {
    public final String id;
    public final Uri uri;
    public final String mimeType;
    public final List streamKeys;
    public final String cacheKey;
    public final byte[] data;

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            String id = in.readString();
            // writeToParcel stores the Uri as its string form, so it is parsed back here; the uri
            // must not be null when writing.
            Uri uri = Uri.parse(in.readString());
            String mimeType = in.readString();
            ArrayList streamKeys = new ArrayList();
            // Stream keys are written as a list of Integers, so the Integer class loader can read
            // them back.
            in.readList(streamKeys, Integer.class.getClassLoader());
            // Java evaluates arguments left to right, so the cache key is read before the data,
            // matching the write order.
            return new DownloadRequest(id, uri, mimeType, streamKeys, in.readString(), in.createByteArray());
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };

    public DownloadRequest(String id, Uri uri, String mimeType, List streamKeys, String cacheKey, byte[] data) {
        this.id = id;
        this.uri = uri;
        this.mimeType = mimeType;
        this.streamKeys = streamKeys;
        this.cacheKey = cacheKey;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(uri.toString());
        out.writeString(mimeType);
        out.writeList(streamKeys);
        out.writeString(cacheKey);
        out.writeByteArray(data);
    }
}
