/*
 * Runs one blocking HTTP GET or POST with Apache HttpClient and hands each adjustable step to an
 * IEXHttpHandle: the SSL socket factory, URL rewriting, body and header shaping, response header
 * checks, and delivery of either the UTF-8 body or an EXNetError. sendRequest keeps the client,
 * request and response in instance fields, so one instance must not run two requests at once.
 * After each request that reaches execution, the client's connection manager is shut down, and the
 * next call asks EXNetUtils for a client again.
 */
package com.caldemex.common.network;

import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.network.common.EXNetConfig;
import com.caldemex.common.network.common.EXNetError;
import com.caldemex.common.network.common.EXNetErrorEnum;
import com.caldemex.common.network.common.EXNetUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;
import org.slf4j.Logger;

public class EXHttpManager {
    /**
     * The default tag resolves to this class's own file and line, because its constructor is the
     * first frame outside EX_SLF_LogUtil.
     */
    private final Logger logger = EX_SLF_LogUtil.getDefault4JLogger();
    protected HttpResponse mHttpResponse;
    protected HttpUriRequest mHttpRequest;
    /**
     * Status code of the last response; it keeps its previous value (initially 0) if execute
     * throws.
     */
    public int mResponseCode;
    private HttpClient mHttpClient;
    // 联网过程中的一些参数
    private int mConnectType = 0;

    /**
     * Required: sendRequest dereferences it before doing anything else.
     */
    private IEXHttpHandle httpHandle;


    public EXHttpManager(IEXHttpHandle httpHandle) {
        this.httpHandle = httpHandle;
    }

    /**
     * 发送数据(Get,POST),并获取数据
     * @param requestType 请求类型
     * @param url         地址
     * @param requestData 请求的数据
     */
    public <T> void sendRequest(final int requestType, final String requestTag, String url,final Object requestData, final String
            requestMode, final Map<String, String> requestHeaderMap, Class<T> clazz) {

        // Shared by the three failure paths below: header rejection, a non-200 status and any
        // exception.
        EXNetError error = new EXNetError();
        // 1.创建一个HTTPClient请求
        mHttpClient = EXNetUtils.getHttpClientInstance(httpHandle.getSSLSocketFactory());


        // 2.处理URL
        url = httpHandle.handleUrl(url);

        // 3. 处理body
        Object body = httpHandle.handleRequestBody(requestType, url, requestData);

        // 4.根据请求模式(GET、POST),生成具体的Request请求
        initRequest(url, body, requestMode, httpHandle.handleRequestHeaders(requestHeaderMap));

        // The steps above run outside the try, so an exception from the handler's URL, body or
        // header methods, or a null requestMode, propagates to the caller instead of reaching
        // handleFail.
        InputStream is = null;

        ByteArrayOutputStream outPutStream = null;
        try {
            // 5.执行请求
            mHttpResponse = mHttpClient.execute(mHttpRequest);

            // 6.响应成功
            mResponseCode = mHttpResponse.getStatusLine().getStatusCode();
            // Only exactly 200 counts as success; for example 204 or 201 takes the NOT_OK branch,
            // with the code appended to the info text.
            if (HttpStatus.SC_OK == mResponseCode) {

                logger.info("请求[{}] 响应成功" ,requestTag);

                // 取出响应字符串
                HttpEntity entity = mHttpResponse.getEntity();
                is = entity.getContent();
                // 1024 is only the initial capacity; the buffer grows as readByByte appends.
                outPutStream = new ByteArrayOutputStream(1024);
                // -1 means read until end of stream, with no size limit.
                readByByte(is, -1, outPutStream);
                byte[] data = outPutStream.toByteArray();

                // Decoded as UTF-8 whatever charset the response declares.
                String content = new String(data, HTTP.UTF_8);


                logger.info("请求[{}] , 响应结果 [{}]",requestTag,content);

                //校验响应头header，判断响应结果是否可信
                Header[] headers = mHttpResponse.getAllHeaders();
                // Headers are checked only after the body has been read and logged, so a rejected
                // response still has its content in the log.
                boolean isSuccess = httpHandle.handleResponseHeaders(headers);
                if (!isSuccess) {

                    logger.info("isSuccess＝{}" , isSuccess);

                    error.setCode(EXNetErrorEnum.RESPONSE_HEADER_ERROR.getCode());
                    error.setInfo(EXNetErrorEnum.RESPONSE_HEADER_ERROR.getDesc());
                    httpHandle.handleFail(error);
                } else {
                    // Reached only after a 200 status and header approval.
                    httpHandle.handleRespondse(requestType, mHttpResponse, content);
                }

            } else {

                logger.info("请求[ {} ] , 响应失败［响应码＝{}]",requestTag,mResponseCode);

                error.setCode(EXNetErrorEnum.NOT_OK.getCode());
                error.setInfo(EXNetErrorEnum.NOT_OK.getDesc() + " code:" + mResponseCode);
                httpHandle.handleFail(error);
            }

        } catch (Exception e) {

            // Also catches exceptions thrown by handleRespondse or handleFail themselves, so a
            // throwing success handler is followed by handleFail with EXCEPTION.
            logger.info("请求[{}] , 响应失败［Exception＝{}]",requestTag,e);

            error.setCode(EXNetErrorEnum.EXCEPTION.getCode());
            error.setInfo(EXNetErrorEnum.EXCEPTION.getDesc());
            httpHandle.handleFail(error);

        } finally {
            // Streams are closed before the shutdown; a close failure is printed and does not stop
            // the shutdown below.
            try {
                if (is != null) {
                    is.close();
                }
                if (outPutStream != null) {
                    outPutStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 释放连接
            if (mHttpClient != null) {
                mHttpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 初始化 HttpRequest
     *
     * @param strURL
     * @param requestData
     */
    private void initRequest(String strURL, Object requestData, String requestMode, Map<String, String> headerMap) {

        if (mConnectType == 1) {
            HttpHost proxy = new HttpHost("10.0.0.172", 80);
            this.mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);


            logger.info("=============CMWAP==================");

        } else {

            logger.info("=============CMNET==================");
        }

        // 1.生成HttpRequest
        if (requestMode.equals("GET")) {
            // Only the exact string "GET" gives a GET; any other mode, such as "get" or "PUT",
            // becomes a POST, and a null mode throws NullPointerException.
            mHttpRequest = new HttpGet(strURL);
        } else {
            mHttpRequest = new HttpPost(strURL);
        }

        // 2.设置头部
        if (headerMap != null && headerMap.size() > 0) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                String key = entry.getKey();
                // Entries with a null key are skipped; values are added as given, and addHeader
                // appends rather than replacing.
                if (key == null) {
                    continue;
                }
                String value = entry.getValue();
                mHttpRequest.addHeader(key, value);
            }
        }

        // Only a POST gets a body, and a GET ignores requestData. If StringEntity throws
        // UnsupportedEncodingException, it is printed, and the request goes out without the body.
        try {
            // 3.设置数据（仅POST请求带body）
            if (mHttpRequest instanceof HttpPost) {
                if (requestData != null) {

                    // A String is sent as is; a Map becomes a JSON object, e.g. {a=1} is sent as
                    // {"a":1}; any other type, or null, leaves the POST without a body.
                    if (requestData instanceof String) {
                        ((HttpPost) mHttpRequest).setEntity(new StringEntity(requestData.toString(), HTTP.UTF_8));
                    } else if (requestData instanceof Map) {
                        // 把Map转换为JSON
                        JSONObject object = new JSONObject((Map) requestData);
                        ((HttpPost) mHttpRequest).setEntity(new StringEntity(object.toString(), HTTP.UTF_8));
                    } else {
                        ((HttpPost) mHttpRequest).setEntity(null);
                    }


                } else {
                    ((HttpPost) mHttpRequest).setEntity(null);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // 4.设置连接超时、读取超时
        HttpConnectionParams.setConnectionTimeout(mHttpRequest.getParams(), EXNetConfig.getInstance().getmConnectionTime() * 1000);
        // The EXNetConfig values are treated as seconds and multiplied by 1000, e.g. 15 becomes
        // 15000 ms; the line above sets the connect timeout, this one the socket read timeout.
        HttpConnectionParams.setSoTimeout(mHttpRequest.getParams(), EXNetConfig.getInstance().getmSoTime() * 1000);
    }

    /**
     * 从InputStream中读取固定长度或者全部数据
     *
     * @param inputStream      数据源
     * @param howmany          长度
     * @param outPutByteStream 输出流
     */
    private void readByByte(InputStream inputStream, long howmany, ByteArrayOutputStream outPutByteStream) throws IOException {
        try {
            byte[] buf = new byte[512];
            // With a count, reads at most that many bytes in 512-byte chunks and stops early at
            // end of stream; e.g. howmany 1200 reads 512, 512, then 176.
            if (howmany != -1) {
                long remaining = howmany;
                while (remaining > 0) {
                    // The cast applies only to values below 512, so it never truncates.
                    int nread = inputStream.read(buf, 0, (int) (remaining < buf.length ? remaining : buf.length));
                    if (nread == -1) {
                        return;
                    }
                    remaining -= nread;
                    outPutByteStream.write(buf, 0, nread);
                }
            } else {
                int nread;
                while ((nread = inputStream.read(buf, 0, buf.length)) != -1) {
                    outPutByteStream.write(buf, 0, nread);
                }
            }

        } catch (IOException e) {
            // An IOException mid-read is printed and passed on, so the caller reports the request
            // as failed instead of handing on a partial body.
            e.printStackTrace();
            throw e;
        }

    }
}
