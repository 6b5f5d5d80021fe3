/*
 * Builds a fresh HttpDataSource for each request, whatever kind holds.
 */
package unnamed;

public final class HttpSourceFactory implements SourceFactory {
    public final int kind;

    public HttpSourceFactory(int kind) {
        this.kind = kind;
    }

    // Kind 0 reads over HTTPS.
    @Override
    public DataSource createDataSource() {
        return new HttpDataSource();
    }
}
