package unnamed;

import java.util.AbstractList;

/**
 * The groups of a match, group 0 first; a group that did not match is "".
 */
public final class GroupValueList extends AbstractList<String> {
    public final RegexMatch match;

    public GroupValueList(RegexMatch match) {
        this.match = match;
    }

    @Override
    public String get(int index) {
        String group = match.matcher.group(index);
        return group != null ? group : "";
    }

    @Override
    public int size() {
        // groupCount leaves out group 0, hence the plus one; for example two groups give size 3.
        return match.matcher.groupCount() + 1;
    }
}
