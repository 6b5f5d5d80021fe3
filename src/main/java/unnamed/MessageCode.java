package unnamed;

import java.lang.reflect.Constructor;

/**
 * Names an optional extension extractor and the parameter types of its constructor. The class is
 * not in this app, so the lookup ends in ClassNotFoundException.
 */
public final class MessageCode {
    public final String className;
    public final Class<?>[] parameterTypes;

    public MessageCode(String className, Class<?>... parameterTypes) {
        this.className = className;
        this.parameterTypes = parameterTypes;
    }

    public Constructor<? extends Extractor> getConstructor() throws ClassNotFoundException, NoSuchMethodException {
        // A found class that is not an Extractor throws ClassCastException here. getConstructor
        // sees only public constructors with exactly these parameter types.
        return Class.forName(className).asSubclass(Extractor.class).getConstructor(parameterTypes);
    }
}
