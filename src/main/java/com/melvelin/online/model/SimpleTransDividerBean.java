/*
 * Pairs an integer type with content of any kind, declared as Object.
 */
package com.melvelin.online.model;

public class SimpleTransDividerBean {

    public int type;
    public Object content;
}
