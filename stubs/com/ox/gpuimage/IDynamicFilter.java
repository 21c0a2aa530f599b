// Stand-in for the maker's OpenGL image library (com.ox.gpuimage), which no registry serves and
// which needs OpenGL: a filter that changes over time unless told to hold still.
package com.ox.gpuimage;

public interface IDynamicFilter {
    void setUpdateOn(boolean updateOn);
}
