/*
 * Parses path strings into lists of segments and keeps each result as a pattern, in insertion
 * order. parse trims every leading and trailing slash, splits on "/" and returns an unmodifiable
 * list; segments compare by text alone.
 */
package server.route;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PathMatcher {
    public List<PathPattern> patterns = new LinkedList<>();

    public void addPattern(@NonNull String path) {
        PathPattern pattern = new PathPattern();
        pattern.setSegments(parse(path));
        this.patterns.add(pattern);
    }

    /**
     * Parse path, return segment list.
     *
     * @param url The url.
     *
     * @return List<PathSegment>.
     */
    @NonNull
    public static List<PathSegment> parse(@NonNull String url) {
        List<PathSegment> segments = new LinkedList<>();
        // Null or empty input gives an empty list; "/a/{id}/" trims to "a/{id}" and yields "a" and
        // "{id}".
        if (!TextUtils.isEmpty(url)) {
            while (url.startsWith("/")) url = url.substring(1);
            while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
            // Inner empty tokens survive, so "a//b" yields "a", "", "b", and an all-slash path
            // yields one empty segment.
            for (String token : url.split("/")) {
                segments.add(new PathSegment(token, token.contains("{")));
            }
        }
        return Collections.unmodifiableList(segments);
    }

    public static class PathPattern {
        public List<PathSegment> segments;

        public void setSegments(List<PathSegment> reqSegments) {
            segments = reqSegments;
        }
    }

    public static class PathSegment {
        public final String value;

        /**
         * The template flag is not stored, so equality and toString depend on the value only.
         */
        public PathSegment(String value, boolean template) {
            this.value = value;
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof PathSegment)) {
                return false;
            }
            return this.value.equals(((PathSegment) object).value);
        }

        @Override
        public String toString() {
            return this.value;
        }
    }
}
