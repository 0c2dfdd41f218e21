/*
 * Plain pair of a status code and a message for a payment result.
 */
package com.melvelin.online.model;

public class PayResultVO {

    public int code;
    public String msg;
}
