/*
 * Driver record in which only serialNo is public. The other fields are private and the class
 * declares no accessors, so outside code reaches them only by reflection, as Gson does.
 */
package com.melvelin.online.model;

public class TransportDriverVO {

    public String serialNo;

    private int accountId;
    private int age;
    private int centerId;
    private String createTime;
    private int delFlg;
    private String headimg;
    private int id;
    private String idCardImg;
    private String idCardNo;
    private String name;
    private int status;
    private String tel;
    private int transportId;
    private String updateTime;
}
