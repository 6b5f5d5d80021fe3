package unnamed;

public final class OffloadSupportBuilder {
    public boolean supported;
    public boolean gaplessSupported;
    public boolean speedChangeSupported;

    // Gapless or speed change support only make sense for a supported format.
    public OffloadSupport build() {
        if (!supported && (gaplessSupported || speedChangeSupported)) {
            throw new IllegalStateException("Secondary offload attribute fields are true but primary isFormatSupported is false");
        }
        // Any other combination is accepted, e.g. supported with neither secondary flag.
        return new OffloadSupport(supported, gaplessSupported, speedChangeSupported);
    }
}
