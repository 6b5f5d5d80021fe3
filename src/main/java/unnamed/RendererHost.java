/*
 * Contract for an object that hosts a FlutterRenderer: attach and dispose it, pause and resume
 * rendering, and report which renderer is attached.
 */
package unnamed;

public interface RendererHost {
    void suspendRendering();
    void resumeRendering();
    void setRenderer(io.flutter.embedding.engine.renderer.FlutterRenderer renderer);
    void disposeRenderer();
    io.flutter.embedding.engine.renderer.FlutterRenderer getAttachedRenderer();
}
