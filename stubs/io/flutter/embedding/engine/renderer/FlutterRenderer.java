// Stand-in for the Flutter engine's FlutterRenderer; the engine itself is not rebuilt.
package io.flutter.embedding.engine.renderer;

public final class FlutterRenderer {
}
