package com.caldemex.common.old.base.network;

/**
 * The envelope of a server's answer: its code, and its message of type T. Subclasses add the
 * payload.
 */
public class ResponseBody<T> {
    public int code;
    public T msg;
}
