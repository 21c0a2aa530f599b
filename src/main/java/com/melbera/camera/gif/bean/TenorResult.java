/*
 * Adapts one search result to GifItem. getUrl and getDimensions both read the gif file of the
 * first media entry and return null when it is missing.
 */
package com.melbera.camera.gif.bean;

import java.util.List;

import defaultpackage.GifItem;

/**
 * A GIF found by the search server: its media, of which the first GIF is used.
 */
public class TenorResult implements GifItem {
    private String id;
    private List<Media> media;

    /** One file of a result, by format. */
    public static class Media {
        private MediaFile gif;
    }

    /** Where a file is and its width and height. */
    public static class MediaFile {
        private String url;
        private int[] dims;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getUrl() {
        return gif() != null ? gif().url : null;
    }

    @Override
    public int[] getDimensions() {
        return gif() != null ? gif().dims : null;
    }

    private MediaFile gif() {
        // Returns null when the list is null or empty or when the first entry has no gif; later
        // entries are never read.
        return media != null && !media.isEmpty() ? media.get(0).gif : null;
    }
}
