/*
 * Keeps the Subscriber it was built with, unchanged.
 */
package unnamed;

public final class UpdateRunnerHolder {
    public final Subscriber subscriber;

    public UpdateRunnerHolder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }
}
