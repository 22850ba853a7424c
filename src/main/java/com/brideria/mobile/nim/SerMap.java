package com.brideria.mobile.nim;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a push payload map through a Bundle as one Serializable.
 */
public class SerMap implements Serializable {

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
