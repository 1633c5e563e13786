/*
 * Serializable banner-list query whose only parameter, the app name, starts from a fixed default
 * value.
 */
package com.seltenia.app.service.bean.request.caldemex;

import java.io.Serializable;

public class BPQueryBannerListReq implements Serializable {
    private String appName = "SELTENIA_ONLINE_CLASS";

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

}
