package unnamed;

// A subtitle style's ruby text settings.
public final class RubyInfo {
}
