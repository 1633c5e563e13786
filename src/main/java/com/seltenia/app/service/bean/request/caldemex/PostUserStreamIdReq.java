package com.seltenia.app.service.bean.request.caldemex;

import java.io.Serializable;

/**
 * Reports which classroom stream belongs to a user in a class lesson
 * (/seltenia/user/postUserStreamId). classLessonId is null when no class is cached.
 */
public class PostUserStreamIdReq implements Serializable {
    private String userId;
    private String streamId;
    private String classLessonId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setClassLessonId(String classLessonId) {
        this.classLessonId = classLessonId;
    }
}
