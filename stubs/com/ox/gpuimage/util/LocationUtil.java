// Stand-in for the maker's renderer utilities (com.ox.gpuimage.util.LocationUtil), which no
// registry serves: reads the place a video was taken from its metadata.
package com.ox.gpuimage.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocationUtil {
    private static final Pattern ISO_6709 = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)");

    private LocationUtil() {
    }

    /**
     * Latitude and longitude from an ISO 6709 location such as "+37.5090-122.2638/", or null when
     * there is none.
     */
    public static String[] parseLocation(String location) {
        if (location == null) {
            return null;
        }
        Matcher matcher = ISO_6709.matcher(location);
        if (!matcher.find()) {
            return null;
        }
        return new String[]{matcher.group(1), matcher.group(2)};
    }
}
