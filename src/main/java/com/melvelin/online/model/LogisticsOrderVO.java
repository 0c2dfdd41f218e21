/*
 * Plain record of one logistics order with its ids, string timestamps, a delete flag and string
 * coordinates. The nested moreInfo carries only the transport driver.
 */
package com.melvelin.online.model;

public class LogisticsOrderVO {

    public int accountId;
    public int centerBatchLogId;
    public String createTime;
    public int delFlg;
    public int driverId;
    public int id;
    public String lat;
    public String lng;
    public OrderMoreInfo moreInfo;
    public String updateTime;

    public static class OrderMoreInfo {

        public TransportDriverVO transportDriver;
    }

}
