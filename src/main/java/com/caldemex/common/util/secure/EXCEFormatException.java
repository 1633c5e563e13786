/*
 * Checked IOException subtype that carries only a message, for malformed-format errors.
 */
package com.caldemex.common.util.secure;

import java.io.IOException;

public class EXCEFormatException extends IOException{
    public EXCEFormatException(String msg){
        super(msg);
    }
}
