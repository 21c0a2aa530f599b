/*
 * Five anchor positions: the center, or the center of one edge.
 */
package com.melbera.camera.image.util;

public enum MODEL {
    CENTER,
    TOP_CENTER,
    LEFT_CENTER,
    RIGHT_CENTER,
    BOTTOM_CENTER
}
