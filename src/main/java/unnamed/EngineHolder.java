package unnamed;

// The engine loader's start-up task; case 18 prefetches the default font manager.
public final class EngineHolder {
    public final EngineLoader engine;

    public EngineHolder(EngineLoader engine) {
        this.engine = engine;
    }
}
