/*
 * Produces lowercase hexadecimal MD5 digests of strings. The one-argument disguiseMD5 defaults to
 * UTF-8 and delegates to the two-argument form, which encodes and hashes the text and then passes
 * the digest to toHex.
 */
package com.caldemex.common.util.secure;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EXMD5Utils {

    public static final String ENCODE = "UTF-8";

    /**
     * @param content 需要进行签名的内容
     * @return 经过md5处理后的内容
     */
    public static String disguiseMD5(String content) {
        if (content == null)
            return null;

        return disguiseMD5(content, ENCODE);
    }

    /**
     * @param content  需要进行签名的内容
     * @param encoding 编码
     * @return Hex返回结果
     */
    public static String disguiseMD5(String content, String encoding) {
        if (content == null || encoding == null)
            return null;
        // Leading and trailing whitespace is dropped before hashing, so " abc " and "abc" give the
        // same digest.
        content = content.trim();
        byte[] contentBytes;
        try {
            contentBytes = content.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // failing.
            contentBytes = content.getBytes();
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        return toHex(md.digest(contentBytes));
    }

    /**
     * 字节流转换成Hex格式
     *
     * @param protoData 需要转换的字节流
     * @return HEX格式
     */
    public static String toHex(byte[] protoData) {
        if (protoData == null)
            return null;
        StringBuffer hv = new StringBuffer(protoData.length * 2);
        for (int i = 0; i < protoData.length; i++) {
            int iread = (0xff & protoData[i]);
            // Each byte is masked to 0..255 and padded to two digits: byte 0x0a becomes "0a" and
            // byte -1 becomes "ff". A 16-byte MD5 digest therefore yields 32 characters.
            if (iread < 0x10) {
                hv.append("0");
            }
            hv.append(Integer.toString(iread, 16));
        }
        return hv.toString();
    }
}
