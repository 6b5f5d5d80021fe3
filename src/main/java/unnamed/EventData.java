package unnamed;

/**
 * A player event; the kind names the listener callback, e.g. 19 released, 10 dropped seeks while
 * scrubbing, 3 and 0 audio and video input format changed.
 */
public class EventData {
    public final int kind;

    public EventData(int kind) {
        // The kind is fixed at construction.
        this.kind = kind;
    }
}
