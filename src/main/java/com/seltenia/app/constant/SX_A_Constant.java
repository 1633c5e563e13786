/*
 * Holds shared constants; BPErrorCode pairs its single named error with the integer code 9999.
 */
package com.seltenia.app.constant;

public class SX_A_Constant {

    public enum BPErrorCode {
        DEFALUT_9999(9999);

        private final int code;

        BPErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
