// Stand-in for the Baidu location SDK (location device): what a location request asks for.
package com.baidu.location;

public class LocationClientOption {
    public boolean openGps;
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /**
     * Ignored here, unlike Baidu, which adds a location description.
     */
    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
    }
}
