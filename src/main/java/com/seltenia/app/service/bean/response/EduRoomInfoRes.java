package com.seltenia.app.service.bean.response;

/**
 * Data of the classroom cloud's room and group calls (allocateGroup, deleteStream,
 * updateRoomGroups). No caller reads any of it, so nothing is mapped.
 */
public class EduRoomInfoRes {
}
