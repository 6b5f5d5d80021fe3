package unnamed;

/**
 * A failed result, holding what was thrown.
 */
public final class FailureWrapper {
    public final Throwable exception;

    public FailureWrapper(Throwable exception) {
        this.exception = exception;
    }
}
