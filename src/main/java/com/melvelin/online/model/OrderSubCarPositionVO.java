/*
 * Pairs one transport order's milestone timestamps with a list of logged vehicle positions. Both
 * nested classes are plain public-field holders. Their times, ids and coordinates are all strings,
 * unlike the double coordinates in MarketCarPositionVO, so any arithmetic needs parsing first.
 */
package com.melvelin.online.model;

import java.util.List;

public class OrderSubCarPositionVO {

    public TransportOrderBean transportOrder;
    public List<TransportCarPositionLogBean> transportCarPositionLogs;

    public static class TransportOrderBean {

        public String arriveCenterTime;
        public String arrivePointTime;
        public String confirmTime;
        public String deliveryStartTime;
        public String id;
        public String packedTime;
        public String pickUpTime;
        public String receiveTime;
        public String serialNo;
    }

    public static class TransportCarPositionLogBean {

        public String id;
        public String lat;
        public String lng;
    }
}
