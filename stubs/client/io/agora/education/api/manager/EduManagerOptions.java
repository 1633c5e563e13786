/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.manager;

import android.content.Context;

/**
 * What EduManager.init is given: the app's context and classroom app id, the user's token and uuid,
 * the customer credentials, where to write logs, and a tag.
 */
public class EduManagerOptions {
    private final Context context;
    private final String appId;
    private final String userToken;
    private final String userUuid;
    private String customerId;
    private String customerCertificate;
    private String logFileDir;
    private int tag;

    public EduManagerOptions(Context context, String appId, String userToken, String userUuid) {
        this.context = context;
        this.appId = appId;
        this.userToken = userToken;
        this.userUuid = userUuid;
    }

    public String getAppId() {
        return appId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerCertificate(String customerCertificate) {
        this.customerCertificate = customerCertificate;
    }

    public void setLogFileDir(String logFileDir) {
        this.logFileDir = logFileDir;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
