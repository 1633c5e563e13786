package com.caldemex.common.util.secure;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes Base64 text, line breaks and other whitespace allowed (e.g. a PEM body).
 */
public class EXBASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new EXCEFormatException(e.getMessage());
        }
    }
}
