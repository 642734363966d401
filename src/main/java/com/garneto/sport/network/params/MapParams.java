/*
 * Builds string parameters in a map, skipping null values; a repeated key keeps its last value.
 */
package com.garneto.sport.network.params;

import java.util.HashMap;
import java.util.Map;

public class MapParams {

    private final String TAG = MapParams.class.getSimpleName();
    protected Map<String, String> map;

    public MapParams() {
        map = new HashMap<>();
    }

    public static MapParams newInstance() {
        return new MapParams();
    }

    public MapParams addParam(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        // Returns the live map, so later addParam calls still change it.
        return map;
    }
}
