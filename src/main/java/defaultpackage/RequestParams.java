/*
 * Collects parameters through chained puts and exposes the live map in insertion order; a repeated
 * key replaces its value but keeps its place.
 */
package defaultpackage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put.
 */
public class RequestParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> toMap() {
        return params;
    }
}
