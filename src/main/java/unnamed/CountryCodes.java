/*
 * Upper-cases the ASCII letters of a code and copies every other char unchanged, e.g. "gb" becomes
 * "GB".
 */
package unnamed;

public final class CountryCodes {
    // Only ASCII letters are upper-cased.
    public static String normalize(String code) {
        char[] chars = code.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 'a' && chars[i] <= 'z') {
                // 'a' is 97 and 'A' is 65, so subtracting 32 maps each lowercase ASCII letter to
                // its capital.
                chars[i] -= 32;
            }
        }
        return new String(chars);
    }
}
