package com.seltenia.app.service.bean.response;

/**
 * The room's "gameData" property: which game the teacher launched, for which book, chapter and
 * section. The game opens when status is "begin".
 */
public class GameData {
    private String status;
    private String gameId;
    private String bookId;
    private String chapter;
    private String section;

    public String getStatus() {
        return status;
    }

    public String getGameId() {
        return gameId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapter() {
        return chapter;
    }

    public String getSection() {
        return section;
    }
}
