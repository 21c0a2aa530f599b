/*
 * Holds one named GIF row for the store page: the name given at creation and the Tenor results
 * filled in later through setResults.
 */
package com.melbera.camera.ui.entrance.view;

import com.melbera.camera.gif.bean.TenorResult;

import java.util.List;

import defaultpackage.BannerItem;

/**
 * A GIF row of a store page: its title (also the search words) and the GIFs found for it.
 */
public class GifItemBean implements BannerItem {
    private final String name;
    /**
     * Null until setResults runs; the list is kept as passed.
     */
    private List<TenorResult> results;

    public GifItemBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<TenorResult> getResults() {
        return results;
    }

    public void setResults(List<TenorResult> results) {
        this.results = results;
    }
}
