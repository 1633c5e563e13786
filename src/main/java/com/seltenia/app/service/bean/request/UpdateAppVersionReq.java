/*
 * Asks the backend for version information for the client platform named in updateFrom.
 */
package com.seltenia.app.service.bean.request;

/**
 * 系统-应用版本检查 (system/appVersion).
 */
public class UpdateAppVersionReq extends BaseReq<Object> {
    /** 客户端平台，如 Android */
    private String updateFrom;

    public void setUpdateFrom(String updateFrom) {
        this.updateFrom = updateFrom;
    }
}
