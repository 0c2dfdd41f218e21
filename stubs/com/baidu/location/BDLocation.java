// Stand-in for the Baidu location SDK (location device): one fix, with the address fields its extras carry.
package com.baidu.location;

import android.location.Location;
import android.os.Bundle;

public class BDLocation {
    private final Location location;
    private final Bundle address;

    BDLocation(Location location, Bundle address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public float getDirection() {
        return location.getBearing();
    }

    public String getProvince() {
        return address == null ? null : address.getString("province");
    }

    public String getCity() {
        return address == null ? null : address.getString("city");
    }

    public String getDistrict() {
        return address == null ? null : address.getString("district");
    }

    public String getStreet() {
        return address == null ? null : address.getString("street");
    }
}
