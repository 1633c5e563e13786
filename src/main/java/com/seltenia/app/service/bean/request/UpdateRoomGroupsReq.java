/*
 * Room-group update request holding a cause string and a value string.
 */
package com.seltenia.app.service.bean.request;

public class UpdateRoomGroupsReq {
    private String cause;
    private String value;
}
