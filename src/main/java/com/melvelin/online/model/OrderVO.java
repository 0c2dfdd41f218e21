/*
 * Order reply payload: WebPayActivity loads url and returns data to the page's transPay call.
 */
package com.melvelin.online.model;

public class OrderVO {

    public String data;
    public String url;
}
