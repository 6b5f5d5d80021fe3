package unnamed;

// The player, as the navigation state sees it.
public interface Navigator {
}
