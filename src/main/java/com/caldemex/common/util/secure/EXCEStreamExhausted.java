/*
 * Checked IOException subtype with no message, signalling that a stream has run out.
 */
package com.caldemex.common.util.secure;

import java.io.IOException;

public class EXCEStreamExhausted extends IOException{
    public EXCEStreamExhausted(){

    }
}
