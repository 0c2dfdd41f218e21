// Stand-in for the ICBC pay SDK (billing service): plain; the gateway addresses the app sets.
package com.icbc.paysdk.constants;

public class Constants {
    public static String PAY_LIST_IP;
    public static String URL_APIP;
    public static String URL_EPAY;
}
