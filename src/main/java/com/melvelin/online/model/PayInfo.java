/*
 * Parsed reply of the WeChat pay request. WebPayActivity copies Data into the SDK request, with
 * merSignMsg as the sign and tranData as the business content.
 */
package com.melvelin.online.model;

public class PayInfo {

    public int code;
    public String msg;
    public Data data;

    public static class Data {

        public String merSignMsg;
        public String merSingData;
        public String signType;
        public String tranData;
        public String timestamp;
        public String format;
        public String charset;
        public String appId;
        public String msgId;
    }
}
