/*
 * One shared immutable empty list, typed raw so that it fits any element type.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class Lists {
    public static final List EMPTY = Collections.emptyList();
}
