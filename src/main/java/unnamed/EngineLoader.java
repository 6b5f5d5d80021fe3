package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

public final class EngineLoader {
    public final Object jni;

    public EngineLoader(FlutterJNI jni) {
        this.jni = jni;
    }
}
