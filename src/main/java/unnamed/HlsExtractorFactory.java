package unnamed;

// Carried with HLS sources; nothing is extracted, as decoding is not rebuilt.
public final class HlsExtractorFactory {
}
