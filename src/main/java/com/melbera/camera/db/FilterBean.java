package com.melbera.camera.db;

/**
 * A filter of the content database, as a sticker layer keeps it.
 */
public class FilterBean {
}
