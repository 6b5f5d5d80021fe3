// Stand-in for the Flutter engine's FlutterJNI; the engine itself is not rebuilt.
package io.flutter.embedding.engine;

public final class FlutterJNI {
    public boolean fontManagerPrefetched;

    /**
     * Only sets a flag here; the engine's method calls native code.
     */
    public void prefetchDefaultFontManager() {
        fontManagerPrefetched = true;
    }
}
