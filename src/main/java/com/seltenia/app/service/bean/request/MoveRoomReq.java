package com.seltenia.app.service.bean.request;

/**
 * web版-学员移动到独立房间. Only m and a are carried; no caller sends this request yet.
 */
public class MoveRoomReq extends BaseReq<Object> {
}
