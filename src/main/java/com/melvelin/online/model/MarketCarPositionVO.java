/*
 * Plain record of a vehicle position, with numeric latitude and longitude, contact details, status
 * and serial number.
 */
package com.melvelin.online.model;

public class MarketCarPositionVO {

    public String addressStr;
    public String contact;
    public String tel;
    public int status;
    public int id;
    public double lat;
    public double lng;
    public String serialNo;
}
