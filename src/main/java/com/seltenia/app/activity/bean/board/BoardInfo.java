package com.seltenia.app.activity.bean.board;

/**
 * The whiteboard room the class uses: its id and the token that opens it.
 */
public class BoardInfo {
    private String boardId;
    private String boardToken;

    public String getBoardId() {
        return boardId;
    }

    public String getBoardToken() {
        return boardToken;
    }
}
