/*
 * Extends the base network response with a public payload field typed T.
 */
package com.seltenia.app.service.bean;

public class ResponseBody<T> extends com.caldemex.common.old.base.network.ResponseBody<String> {

    public T data;
}
