/*
 * Supplies a DataSource through its single method, createDataSource.
 */
package unnamed;

public interface SourceFactory {
    DataSource createDataSource();
}
