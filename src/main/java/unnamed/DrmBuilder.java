package unnamed;

import java.util.List;
import java.util.Map;

/**
 * A DRM configuration with no license headers and no forced track types.
 */
public final class DrmBuilder {
    public Map licenseRequestHeaders = ReadOnlyMaps.EMPTY;
    public List forcedSessionTrackTypes = ReadOnlyList.EMPTY;
}
