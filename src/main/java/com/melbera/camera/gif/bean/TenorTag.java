/*
 * Holds an immutable pair of a search term and a display name, both set once by the constructor
 * and only read afterwards.
 */
package com.melbera.camera.gif.bean;

/**
 * A tag of the GIF search: the term it searches for and the name it shows.
 */
public class TenorTag {
    private String searchterm;
    private String name;

    public TenorTag(String searchterm, String name) {
        this.searchterm = searchterm;
        this.name = name;
    }

    public String getSearchterm() {
        return searchterm;
    }

    public String getName() {
        return name;
    }
}
