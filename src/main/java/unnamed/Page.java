package unnamed;

// One entry in the player's queue.
public final class Page {
}
