/*
 * Carries the error code of a WeChat payment result as an event.
 */
package com.melvelin.online.event;

public class WxPayResultEvent {

    public int errCode;

    public WxPayResultEvent(int errCode) {
        this.errCode = errCode;
    }
}
