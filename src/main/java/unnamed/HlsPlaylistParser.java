/*
 * Reads the playlist line by line from the InputSource as UTF-8 and sorts each URI into variants,
 * renditions or segments as it goes; the playlist object to return is chosen only at the end. Tags
 * other than the handled ones are skipped, and a bad header or an unresolvable URI fails with
 * IOException.
 */
package unnamed;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an m3u8 playlist. One with EXT-X-STREAM-INF is multivariant: the URI line after each is
 * a variant, and EXT-X-MEDIA URIs are renditions. Otherwise every URI line is a segment, after the
 * EXT-X-MAP init segment. URIs are resolved against the playlist's URI.
 */
public final class HlsPlaylistParser implements PlaylistParser {
    /**
     * Captures the quoted URI attribute; only the first match in a tag line is used, and an empty
     * URI="" does not match.
     */
    public static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"([^\"]+)\"");

    @Override
    public Object loadFilteredPlaylist(Uri uri, InputSource inputSource) throws IOException {
        ArrayList<Uri> variants = new ArrayList<>();
        ArrayList<Uri> renditions = new ArrayList<>();
        ArrayList<Uri> segments = new ArrayList<>();
        boolean multivariant = false;
        // A stream tag sets this and the next URI line clears it, so only the first URI line after
        // each EXT-X-STREAM-INF becomes a variant.
        boolean variantNext = false;
        // Closing the reader also closes the InputSource, which closes its data source if it was
        // opened.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputSource, StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            // Whitespace around the header is allowed; empty input gives a null first line and
            // fails the same way.
            if (line == null || !line.trim().startsWith("#EXTM3U")) {
                throw new IOException("Input does not start with the #EXTM3U header: " + uri);
            }
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    multivariant = true;
                    variantNext = true;
                } else if (line.startsWith("#EXT-X-MEDIA:") || line.startsWith("#EXT-X-MAP:")) {
                    // A tag line without a URI attribute adds nothing.
                    Matcher matcher = URI_ATTRIBUTE.matcher(line);
                    if (matcher.find()) {
                        (line.startsWith("#EXT-X-MAP:") ? segments : renditions).add(resolve(uri, matcher.group(1)));
                    }
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    (variantNext ? variants : segments).add(resolve(uri, line));
                    // Example: after one stream tag, the lines a.m3u8 then b.m3u8 put a.m3u8 in
                    // variants and b.m3u8 in segments.
                    variantNext = false;
                }
            }
        }
        // A media playlist drops the renditions, and a multivariant one drops the segments,
        // including any EXT-X-MAP URI.
        return multivariant ? new MultivariantPlaylist(variants, renditions) : new MediaPlaylist(segments);
    }

    public static Uri resolve(Uri base, String reference) throws IOException {
        try {
            // References resolve against the playlist URI, so a relative v1/index.m3u8 lands
            // beside the playlist file and an absolute URI is kept; a syntax error from either
            // step becomes an IOException.
            return Uri.parse(new URI(base.toString()).resolve(reference).toString());
        } catch (Exception e) {
            throw new IOException("Invalid URI in playlist: " + reference, e);
        }
    }
}
