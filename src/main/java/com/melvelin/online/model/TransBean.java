/*
 * Plain record of a transport description, optional content and a time. The two-argument
 * constructor leaves content null.
 */
package com.melvelin.online.model;

public class TransBean {

    public String transDesc;
    public String content;
    public String time;

    public TransBean(String transDesc, String time) {
        this.transDesc = transDesc;
        this.time = time;
    }

    public TransBean(String transDesc, String content, String time) {
        this.transDesc = transDesc;
        this.content = content;
        this.time = time;
    }
}
