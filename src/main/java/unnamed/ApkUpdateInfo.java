package unnamed;

/**
 * The update the Dart side announced: the APK's size, SHA-256 and version code.
 */
public final class ApkUpdateInfo {
    /**
     * These values are immutable; the install task receives them together with the install
     * context.
     */
    public final long size;
    public final String sha256;
    public final long versionCode;

    public ApkUpdateInfo(long size, String sha256, long versionCode) {
        this.size = size;
        this.sha256 = sha256;
        this.versionCode = versionCode;
    }
}
