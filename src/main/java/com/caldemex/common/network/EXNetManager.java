/*
 * Sends one HTTP GET or POST over HttpURLConnection and hands the reply text to an IEXNetHandle.
 * The handle rewrites the URL and body, configures the connection before it connects, inspects it
 * after the body is sent, and finally handles the response together with the listener. Timeouts
 * come from the EXNetConfig singleton, in seconds. The connection is kept in a field, so each call
 * replaces the one stored by the previous call. I/O failures are not thrown; they become an
 * EXNetError passed to listener.onFail through EXThreadUtil.main.
 */
package com.caldemex.common.network;

import com.caldemex.common.network.common.EXNetConfig;
import com.caldemex.common.network.common.EXNetError;
import com.caldemex.common.util.EXLogUtil;
import com.caldemex.common.util.EXThreadUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class EXNetManager {

    /**
     * Supplies every per-request hook; when null, sendRequest returns without touching the network
     * or the listener.
     */
    private IEXNetHandle mNetHandle;
    private HttpURLConnection mHttpURLConnection;

    public EXNetManager(IEXNetHandle netHandle) {
        this.mNetHandle = netHandle;
    }


    /**
     * method is matched ignoring case; any other value leaves HttpURLConnection's default method,
     * GET, and sends no body.
     */
    public <T> void sendRequest(String url, Object obj, String method, Map<String, String> head, Class<T> clazz, final IEXNetCompleteListener listener) {

        if (mNetHandle == null) {
            return;
        }

        String handledUrl = mNetHandle.handleUrl(url);

        // the body handler receives the url as passed in, not the handled one
        obj = mNetHandle.handleRequestBody(url, obj);

        // Starts as an empty buffer so a reply that is not 200 still yields a string: a 404, for
        // example, reaches handleRespondse as "".
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            mHttpURLConnection = (HttpURLConnection) new URL(handledUrl).openConnection();
            if (method.equalsIgnoreCase("GET")) {
                mHttpURLConnection.setRequestMethod("GET");
            } else if (method.equalsIgnoreCase("POST")) {
                mHttpURLConnection.setRequestMethod("POST");
            }
            mHttpURLConnection.setDoOutput(true);
            mHttpURLConnection.setDoInput(true);
            mHttpURLConnection.setUseCaches(false);
            // Seconds become milliseconds: the default of 10 gives 10000 ms.
            mHttpURLConnection.setConnectTimeout(EXNetConfig.getInstance().getmConnectionTime() * 1000);
            mHttpURLConnection.setReadTimeout(EXNetConfig.getInstance().getmSoTime() * 1000);
            mHttpURLConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            // Must run before connect(), since HttpURLConnection rejects request property changes
            // once it is connected.
            mNetHandle.handleRequestParams(mHttpURLConnection);

            mHttpURLConnection.connect();
            BufferedWriter writer = null;

            // Only POST writes a body, and obj must then be non-null, since its toString() is sent
            // as UTF-8 text.
            if (method.equalsIgnoreCase("POST")) {
                writer = new BufferedWriter(new OutputStreamWriter(mHttpURLConnection.getOutputStream(), "utf-8"));
                writer.write(obj.toString());
            }
            if (writer != null) {
                writer.flush();
            }

            // Runs after the body is flushed but before the response code is read.
            mNetHandle.handleRespondseParams(mHttpURLConnection);

            // Only 200 bodies are read; other success codes such as 201 also leave the response
            // empty.
            if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedInputStream inputStream = new BufferedInputStream(mHttpURLConnection.getInputStream());
                outputStream = new ByteArrayOutputStream();

                byte[] bs = new byte[1024];
                int len = -1;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((len = inputStream.read(bs)) != -1) {
                    outputStream.write(bs, 0, len);
                    outputStream.flush();
                }
            }

            String respond = outputStream.toString("utf-8");
            // The handler, not this class, decides what the listener receives on success, and it
            // runs on the calling thread.
            mNetHandle.handleRespondse(respond, listener);

        } catch (final MalformedURLException e) {
            e.printStackTrace();
            EXLogUtil.info("请求响应失败［Exception＝" + e.toString() + "］");

            final EXNetError error = new EXNetError();
            {
                error.setCode("001");
                error.setInfo("网络请求错误：" + e.getMessage());
            }

            EXThreadUtil.main(new Runnable() {
                @Override
                public void run() {
                    listener.onFail(error);
                }
            });

        } catch (final IOException e) {
            e.printStackTrace();
            EXLogUtil.info("请求响应失败［Exception＝" + e.toString() + "］");

            final EXNetError error = new EXNetError();
            {
                // Every other I/O failure, including timeouts and refused connections, maps to
                // code 002.
                error.setCode("002");
                error.setInfo("网络请求错误：" + e.getMessage());
            }

            EXThreadUtil.main(new Runnable() {
                @Override
                public void run() {
                    listener.onFail(error);
                }
            });

        } finally {

            // The byte buffer is closed and the connection released, with its streams.
            if (mHttpURLConnection != null) {
                mHttpURLConnection.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
