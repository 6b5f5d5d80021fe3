package unnamed;

import java.util.List;

public interface FilterableManifest {
    // A copy that keeps only what the stream keys name.
    Object copy(List streamKeys);
}
