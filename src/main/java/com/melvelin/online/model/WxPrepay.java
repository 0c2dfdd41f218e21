/*
 * Plain holder of WeChat prepay parameters: timestamp, merchant id, prepay id, nonce, sign type
 * and signature.
 */
package com.melvelin.online.model;

public class WxPrepay {

    public String timestamp;
    public String mchId;
    public String prePayId;
    public String nonceStr;
    public String signType;
    public String paySign;

}
