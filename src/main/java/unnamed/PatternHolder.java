package unnamed;

import java.util.regex.Pattern;

/**
 * Kind 1 matches a base64 data URL of the four image types; group 1 is the subtype, group 2 the
 * data.
 */
public final class PatternHolder {
    public final int kind;
    public final Pattern pattern;

    public PatternHolder(int kind) {
        this.kind = kind;
        // Case-insensitive, so "DATA:IMAGE/PNG" matches too; every kind compiles this same
        // pattern.
        this.pattern = Pattern.compile("^data:image/(png|jpe?g|webp|gif);base64,([A-Za-z0-9+/=]+)$", Pattern.CASE_INSENSITIVE);
    }
}
