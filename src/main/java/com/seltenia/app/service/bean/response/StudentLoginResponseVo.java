package com.seltenia.app.service.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the login answer: every student that the phone number may sign in as. It is kept in the
 * user cache, as is the StudentLoginVo chosen.
 */
public class StudentLoginResponseVo implements Serializable {

    private List<StudentLoginVo> studentLoginVos;

    public List<StudentLoginVo> getStudentLoginVos() {
        return studentLoginVos;
    }

    /**
     * One student of the account. id is boxed and may be null; callers unbox or print it.
     * headImg is a Base64 image, empty when the student has none.
     */
    public static class StudentLoginVo implements Serializable {
        private Long id; //学生id
        private String name; //姓名
        private String nickName; //昵称
        private String phoneNo; //手机号
        private String headImg; //头像 (Base64)
        private Integer vipLevel; //会员等级

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getHeadImg() {
            return headImg;
        }

        public Integer getVipLevel() {
            return vipLevel;
        }
    }
}
