/*
 * Plain public-field record of a device id, description, operating system, current version and
 * account id.
 */
package com.melvelin.online.model;

public class DeviceInfoVO {

    public String deviceId;
    public String deviceInfo;
    public String os;
    public String currVesion;
    public String accountId;

}
