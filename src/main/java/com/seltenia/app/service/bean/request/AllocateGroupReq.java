/*
 * Grouping request with a per-group member cap defaulting to 20 and a role configuration.
 */
package com.seltenia.app.service.bean.request;

import com.seltenia.app.service.bean.base.RoleConfig;

/**
 * 分组请求参数
 */
public class AllocateGroupReq {
    private int memberLimit=20;// 默认20人每组
    private RoleConfig roleConfig;
}
