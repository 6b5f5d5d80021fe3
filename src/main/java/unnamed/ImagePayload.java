/*
 * Holds a loaded image's bytes; LongPressHandler puts the MIME type into the save dialog and the
 * extension into the suggested file name.
 */
package unnamed;

public final class ImagePayload {
    public final String mimeType;
    public final String extension;
    public final byte[] bytes;

    public ImagePayload(String mimeType, String extension, byte[] bytes) {
        this.mimeType = mimeType;
        this.extension = extension;
        this.bytes = bytes;
    }
}
