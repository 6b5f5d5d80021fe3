/*
 * Declares RequestInfo, whose shared EMPTY instance carries no fields.
 */
package unnamed;

public final class RequestInfo {
    public static final RequestInfo EMPTY = new RequestInfo();
}
