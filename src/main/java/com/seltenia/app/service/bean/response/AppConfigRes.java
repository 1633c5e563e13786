/*
 * App configuration: a text map keyed first by string, then by integer, plus customer and app
 * identifiers.
 */
package com.seltenia.app.service.bean.response;

import java.util.Map;

public class AppConfigRes {
    public Map<String, Map<Integer, String>> multiLanguage;
    public String customerCer;
    public String appId;
    public String customerId;
}
