package com.seltenia.app.service.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data of the trial course list: one Course per home-screen tab, in tab order, each with its
 * class details. It is kept in the course cache.
 */
public class QueryTrialClassListResponseVo implements Serializable {

    private List<Course> courseList;

    public List<Course> getCourseList() {
        return courseList;
    }

    /**
     * The classes of one trial course. The list may be null when the course has none.
     */
    public static class Course implements Serializable {
        private ArrayList<CourseDetail> courseDetailLists;

        public ArrayList<CourseDetail> getCourseDetailLists() {
            return courseDetailLists;
        }
    }
}
