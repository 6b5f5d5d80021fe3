package unnamed;

import java.util.regex.Matcher;

public final class RegexMatch {
    public final Matcher matcher;
    public final String input;
    // Filled by the caller on first use.
    public GroupValueList groupValues;

    public RegexMatch(Matcher matcher, String input) {
        this.matcher = matcher;
        // Keeps the input the matcher ran on, for reading groups later.
        this.input = input;
    }
}
