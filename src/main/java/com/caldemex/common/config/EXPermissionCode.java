/*
 * Fixed integer request codes used to tell permission requests apart.
 */
package com.caldemex.common.config;

public class EXPermissionCode {
    public static final int PERMISSION_REQUEST_YTBASEACTIVITY_COMMON = 1999;

    public static final int PERMISSION_REQUEST_WRITE_AND_READ = 1001;
}
