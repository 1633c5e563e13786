package com.seltenia.app.service.bean.request;

import io.agora.education.api.room.data.RoomCreateOptions;

/**
 * Body of the classroom cloud's room config call (POST .../rooms/{roomUuid}/config). The room
 * uuid travels in the path, so the body carries the room's name and type.
 */
public class RoomCreateOptionsReq {
    private String roomName;
    private int roomType;

    /**
     * Takes the name and type of the room the options describe.
     */
    public static RoomCreateOptionsReq convertRoomCreateOptions(RoomCreateOptions options) {
        RoomCreateOptionsReq req = new RoomCreateOptionsReq();
        req.roomName = options.getRoomName();
        req.roomType = options.getRoomType();
        return req;
    }
}
