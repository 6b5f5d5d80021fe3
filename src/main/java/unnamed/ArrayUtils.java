/*
 * Wraps an array as a list, and joins the strings made from each byte.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {
    public static <T> List<T> toList(T[] array) {
        return Arrays.asList(array);
    }

    // No separator, prefix or suffix.
    public static String joinToString(byte[] bytes, ByteTransform transform) {
        StringBuilder builder = new StringBuilder();
        // An empty array gives an empty string.
        for (byte b : bytes) {
            builder.append(transform.invoke(b));
        }
        return builder.toString();
    }
}
