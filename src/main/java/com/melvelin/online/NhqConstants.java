/*
 * Payment status codes as strings: "0" success, "1" failure, "9" unpaid.
 */
package com.melvelin.online;

public class NhqConstants {

    public static final String PAY_STATUS_SUCCESS = "0";

    /**
     * 支付状态，1】支付失败 <br/>
     */
    public static final String PAY_STATUS_FAIL = "1";

    /**
     * 支付状态，9】未支付
     */
    public static final String PAY_STATUS_UNPAID = "9";
}
