// Stand-in for an obfuscated class of the Flutter embedding; the engine itself is not rebuilt.
package io.flutter.plugin.platform;

public final class c {
    public boolean value;

    public void d(boolean value) {
        this.value = value;
    }
}
