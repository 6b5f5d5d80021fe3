/*
 * Static helpers: a read-only list, the audio manager taken from the application context, and a
 * condition check.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Audio {
    /**
     * A read-only list of the given elements, in order; nulls are kept.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        // Writes through the list throw; it is backed by the varargs array.
        return Collections.unmodifiableList(Arrays.asList(elements));
    }

    public static AudioManager getManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static void check(boolean condition) {
        // A false condition throws IllegalStateException with no message.
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
