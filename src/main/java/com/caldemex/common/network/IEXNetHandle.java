/*
 * Hooks that EXNetManager calls in order: URL and body rewriting, connection setup before
 * connecting, inspection after sending, then response delivery.
 */
package com.caldemex.common.network;

import java.net.URLConnection;

public interface IEXNetHandle {

    public String handleUrl(String url);

    public Object handleRequestBody(String url, Object obj);

    public void handleRequestParams(URLConnection connection);

    public void handleRespondseParams(URLConnection connection);

    public String handleRespondse(String respondo, IEXNetCompleteListener listener);

}
