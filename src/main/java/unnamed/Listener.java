package unnamed;

// The player's last video input format.
public final class Listener {
}
