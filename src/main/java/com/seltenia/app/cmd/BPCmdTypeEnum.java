package com.seltenia.app.cmd;

/**
 * Classroom commands by main and sub command.
 */
public enum BPCmdTypeEnum {
    /**
     * The teacher changes a student's score.
     */
    SCORE_66_8(66, 8);

    private final int main;
    private final int sub;

    BPCmdTypeEnum(int main, int sub) {
        this.main = main;
        this.sub = sub;
    }

    public int getMain() {
        return main;
    }

    public int getSub() {
        return sub;
    }
}
