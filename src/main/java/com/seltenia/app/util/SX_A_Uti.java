package com.seltenia.app.util;

import com.seltenia.app.cache.BPCourseCacheInst;
import com.seltenia.app.service.bean.response.CourseDetail;

import java.util.HashMap;
import java.util.Map;

import io.agora.education.api.user.data.EduUserInfo;

public class SX_A_Uti {

    /**
     * True when the student takes the class being entered as a trial ("1").
     */
    public static boolean isAuditionUser() {
        CourseDetail loginClass = BPCourseCacheInst.INSTANCE.getLoginClass();
        return loginClass != null && "1".equals(loginClass.getStudentType());
    }

    /**
     * The user's properties as JSON, without the (large) head image.
     */
    public static String getXXScoreWithoutHeadImg(EduUserInfo userInfo) {
        if (userInfo == null || userInfo.getUserProperties() == null) {
            return null;
        }
        Map<String, Object> properties = new HashMap<>(userInfo.getUserProperties());
        properties.remove("headImg");
        return BPJsonUtil.toJSON(properties);
    }
}
