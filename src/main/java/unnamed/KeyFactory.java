package unnamed;

public interface KeyFactory {
    // The spec's own key, or its URI.
    KeyFactory DEFAULT = dataSpec -> dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();

    /**
     * Specs with equal keys share one cache entry, so the key must identify the content.
     */
    String buildCacheKey(DataSpec dataSpec);
}
