/*
 * Generic response envelope holding an integer code, a typed payload and a message.
 */
package com.melvelin.online.model;

public class BaseResponse<T> {

    public int code;
    public T data;
    public String msg;
}
