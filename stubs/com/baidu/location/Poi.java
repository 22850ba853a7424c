// Stand-in for Baidu's location SDK place near a fix (the SDK is a closed device/server client).
package com.baidu.location;

public class Poi {
    private final String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
