// Stand-in for the AWS SDK's region type: just holds the region name.
package com.amazonaws.regions;

public final class Region {

    private final String name;

    private Region(String name) {
        this.name = name;
    }

    public static Region getRegion(String name) {
        // Any name gives a new Region, while the SDK returns null for an unknown name.
        return new Region(name);
    }
}
