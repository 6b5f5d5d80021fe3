/*
 * String helpers built on one space test that also counts Unicode space separators; trim and
 * isBlank share it, and replace delegates to String.replace.
 */
package unnamed;

public final class TextUtil {
    /**
     * Drops leading and trailing characters that are whitespace or space separators.
     */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && isSpace(text.charAt(start))) {
            start++;
        }
        // The end > start bound stops at start, so an all-space input gives an empty sequence
        // instead of crossed indexes.
        while (end > start && isSpace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    public static boolean isBlank(CharSequence text) {
        return trim(text).length() == 0;
    }

    // Replaces every case-sensitive occurrence.
    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }

    private static boolean isSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
