/*
 * Source-only annotation holding the two HTTP method names as constant strings.
 */
package com.caldemex.common.network.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EXMethodType {

    String POST = "POST";

    String GET = "GET";

}
