package unnamed;

// The extractor set for progressive playback; downloading does not use it.
public final class ExtractorsFactory {
    public static final ExtractorsFactory DEFAULT = new ExtractorsFactory();
}
