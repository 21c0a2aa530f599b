/*
 * Holds no state of its own; AdConfigItem is a plain settings holder with a setter for each field
 * and a per-source map of placement ids.
 */
package defaultpackage;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad settings of the remote config, one {@link AdConfigItem} per ad slot.
 */
public class AdConfig {

    /** One ad slot: how its ad reacts to touches, the pages it may show on and its placements. */
    public static class AdConfigItem {
        /**
         * The default used until the config sets another value.
         */
        private int touchType = 1;
        private String pages;
        private final Map<Integer, String> placements = new HashMap<>();

        public int getTouchType() {
            return touchType;
        }

        public void setTouchType(int touchType) {
            this.touchType = touchType;
        }

        /** The page types the slot may show on, as one string, or null for none. */
        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        /** The placement set for the given ad source, or fallback when there is none. */
        public String getPlacementId(int source, String fallback) {
            String id = placements.get(source);
            // A null id and an empty id both fall back: with source 2 set to "", getPlacementId(2,
            // "p") returns "p".
            return id == null || id.isEmpty() ? fallback : id;
        }

        public void setPlacementId(int source, String placementId) {
            // A second call for the same source overwrites the first.
            placements.put(source, placementId);
        }
    }
}
