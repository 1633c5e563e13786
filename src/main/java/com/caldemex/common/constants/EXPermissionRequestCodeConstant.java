/*
 * Holds a location permission request code, 1024*4 + 1 = 4097.
 */
package com.caldemex.common.constants;

public class EXPermissionRequestCodeConstant {
    /**
     * 4xxx 模块权限请求
     */
    public static final int PERMISSION_REQUEST_LOCATION = 1024*4 + 1;
}
