/*
 * Gets the exception held by a FailureWrapper result; any other result gives null.
 */
package unnamed;

public final class ResultUtil {
    public static Throwable failureOf(Object result) {
        return result instanceof FailureWrapper ? ((FailureWrapper) result).exception : null;
    }
}
