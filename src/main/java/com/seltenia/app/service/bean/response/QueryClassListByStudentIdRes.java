/*
 * Serializable wrapper around a CourseDetail list; the list starts null, so a response without it
 * yields null from getCourseDetailLists.
 */
package com.seltenia.app.service.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryClassListByStudentIdRes implements Serializable{

    private ArrayList<CourseDetail> courseDetailLists;

    public void setCourseDetailLists(ArrayList<CourseDetail> courseDetailLists) {
        this.courseDetailLists = courseDetailLists;
    }

    public ArrayList<CourseDetail> getCourseDetailLists() {
        return courseDetailLists;
    }
}
