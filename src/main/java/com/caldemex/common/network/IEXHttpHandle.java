/*
 * Declares hooks for an Apache HttpClient request path: URL rewriting, body rewriting by an int
 * method code, header handling, response post-processing, failure handling and an HTTPS socket
 * factory.
 */
package com.caldemex.common.network;

import com.caldemex.common.network.common.EXNetError;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ssl.SSLSocketFactory;

public interface IEXHttpHandle {

    public String handleUrl(String url);

    public Object handleRequestBody(int method, String url, Object obj);

    public Map<String, String> handleRequestHeaders(Map<String, String> head);

    public boolean handleResponseHeaders(Header[] head);

    public String handleRespondse(int state, HttpResponse response, String respondo);

    public void handleFail(EXNetError error);

    public SSLSocketFactory getSSLSocketFactory();

}
