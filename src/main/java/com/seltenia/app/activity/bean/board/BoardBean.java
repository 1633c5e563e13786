package com.seltenia.app.activity.bean.board;

import java.util.Map;

/**
 * The main room's whiteboard property, stored under the room property key BOARD: the board to
 * open (info) and the board's shared state, kept as the JSON object it arrives as.
 */
public class BoardBean {
    /** 房间属性中白板信息的键 */
    public static final String BOARD = "board";

    private BoardInfo info;
    private Map<String, Object> state;

    public BoardInfo getInfo() {
        return info;
    }

    public Map<String, Object> getState() {
        return state;
    }
}
