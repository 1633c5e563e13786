package com.seltenia.app.cmd;

/**
 * Command 66/8: the teacher adds to or takes from a student's score.
 */
public class BPCmdScore {
    private String score;
    private ScoreInfo scoreInfo;

    public String getScore() {
        return score;
    }

    public ScoreInfo getScoreInfo() {
        return scoreInfo;
    }

    public static class ScoreInfo {
        private String userUuid;
        /**
         * "SUB" takes the score away; anything else adds it.
         */
        private String scoreOptType;

        public String getUserUuid() {
            return userUuid;
        }

        public String getScoreOptType() {
            return scoreOptType;
        }
    }
}
