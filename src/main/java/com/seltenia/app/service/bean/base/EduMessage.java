package com.seltenia.app.service.bean.base;

import java.util.Map;

/**
 * A classroom event message, as carried in the "changeProperties" entry of a user-property change
 * cause. Its data holds, among others, the map of changed properties under "changeProperties";
 * Gson reads JSON objects inside it as LinkedTreeMap.
 */
public class EduMessage {

    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }
}
