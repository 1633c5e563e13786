/*
 * Holds process-wide network settings in one lazily created instance: connect and read timeouts in
 * seconds, both starting at 10 from EXNetConstant, and an HTTPS certificate-verification flag that
 * starts false. EXNetManager reads both timeouts from getInstance() on every request, so the
 * setters apply to requests started afterwards.
 */
package com.caldemex.common.network.common;

public class EXNetConfig {

    private int mConnectionTime = EXNetConstant.NET_CONNECATION_TIME_DEFAULT;
    private int mSoTime = EXNetConstant.NET_SO_TIME_DEFAULT;

    private boolean isHttpsCertificateVertify;


    private static EXNetConfig mNetconfig;

    public static EXNetConfig getInstance() {
        if (mNetconfig == null) {
            mNetconfig = new EXNetConfig();
        }

        return mNetconfig;
    }

    /**
     * In seconds; converted to milliseconds for each connection's connect timeout.
     */
    public int getmConnectionTime() {
        return mConnectionTime;
    }

    /**
     * With 0, the connection gets a 0 ms timeout, which HttpURLConnection treats as no timeout; a
     * negative value makes setConnectTimeout throw.
     */
    public void setmConnectionTime(int mConnectionTime) {
        this.mConnectionTime = mConnectionTime;
    }

    /**
     * In seconds; converted to milliseconds for each connection's read timeout.
     */
    public int getmSoTime() {
        return mSoTime;
    }

    public void setmSoTime(int mSoTime) {
        this.mSoTime = mSoTime;
    }

    public boolean isHttpsCertificateVertify() {
        return isHttpsCertificateVertify;
    }

    public void setIsHttpsCertificateVertify(boolean isHttpsCertificateVertify) {
        this.isHttpsCertificateVertify = isHttpsCertificateVertify;
    }

}
