/*
 * Static RSA helpers with no shared state. encryptRSA and decryptRSA process data in fixed-size
 * RSA/ECB/PKCS1Padding blocks, and signRSA and verifyRSA use SHA1withRSA. Ciphertexts and
 * signatures travel as the UTF-8 bytes of single-line Base64 text, so decryptRSA and verifyRSA
 * first decode that text back to raw bytes. On every call, getPublicKey (X.509) and getPrivateKey
 * (PKCS#8) turn encoded key strings into key objects. generateSignStr builds a key-sorted
 * key=value&... string.
 */
package com.caldemex.common.util.secure;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * 功能：RSA工具类
 */
public class EXRSAUtil {
    private static final String ALGORITHM = "RSA";

    /**
     * Key length in bits, from which both block calculations derive 256-byte ciphertext blocks, so
     * it has to match the length of the keys actually passed in.
     */
    private static final int KEYSIZE = 2048;

    public static final String APP_UNICODE_TYPE = "UTF-8";

    public static void main(String[] args) throws Exception {
    }

    /**
     * RSA进行加密。
     * 使用平台公钥对发送内容进行分块加密，结果以BASE64编码返回。
     *
     * @param content 原始数据
     * @param pubKey  平台公钥字符串
     * @return 加密后的字节数组
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeySpecException
     * @throws IOException
     */
    public static byte[] encryptRSA(byte[] content, String pubKey) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // PKCS#1 v1.5 padding uses 11 bytes of every block, so at most 2048/8 - 11 = 245 plaintext
        // bytes fit in one 256-byte ciphertext block.
        int can_padding_in_size = (KEYSIZE / 8) - 11;//each encrypt block
        int block_size = KEYSIZE / 8;

        int to_padding_size;

        // Rounds up: for 500 bytes, 500/245 = 2 with remainder 10, giving 3 blocks and an initial
        // buffer of 3 * 256 = 768 bytes.
        int block_count = content.length / can_padding_in_size;

        if (content.length % can_padding_in_size != 0) {
            block_count++;
        }

        ByteArrayOutputStream _bos = new ByteArrayOutputStream((block_count) * block_size);

        c.init(Cipher.ENCRYPT_MODE, getPublicKey(pubKey));

        // Walks the input 245 bytes at a time; for 500 bytes the chunks start at 0, 245 and 490,
        // and the last one holds 10 bytes. Empty input runs no iteration and yields empty Base64
        // text.
        for (int moving_pos = 0; moving_pos < content.length; moving_pos += can_padding_in_size) {

            to_padding_size = content.length - moving_pos;

            if (to_padding_size > can_padding_in_size) {
                to_padding_size = can_padding_in_size;
            }

            _bos.write(c.doFinal(content, moving_pos, to_padding_size));

        }
        // NO_WRAP keeps the Base64 on one line; the returned bytes are that text in UTF-8, which
        // is the form decryptRSA expects.
        return Base64.encodeToString(_bos.toByteArray(), Base64.NO_WRAP).getBytes(APP_UNICODE_TYPE);
    }

    /**
     * RSA解密
     *
     * @param content 原始数据
     * @param priKey  私钥
     * @return 解密后的数据
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws IOException
     * @throws InvalidKeySpecException
     */
    public static byte[] decryptRSA(byte[] content, String priKey) throws Exception {

        content = Base64.decode(new String(content, APP_UNICODE_TYPE), Base64.NO_WRAP);

        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The roles flip here: input is read in whole 256-byte ciphertext blocks, each of which
        // decrypts to at most 245 bytes.
        int can_padding_in_size = (KEYSIZE / 8);
        int block_size = (KEYSIZE / 8) - 11;

        int to_padding_size = 0;

        // Only a starting capacity: 768 ciphertext bytes give 3 blocks and 3 * 245 = 735 bytes,
        // and the stream grows if needed.
        int block_count = content.length / can_padding_in_size;

        ByteArrayOutputStream _bos = new ByteArrayOutputStream((block_count) * block_size);

        c.init(Cipher.DECRYPT_MODE, getPrivateKey(priKey));

        // Expects a ciphertext length that is a multiple of 256, as encryptRSA produces, and
        // appends the decrypted blocks in their original order.
        for (int moving_pos = 0; moving_pos < content.length; moving_pos += can_padding_in_size) {
            to_padding_size = content.length - moving_pos;

            if (to_padding_size > can_padding_in_size) {
                to_padding_size = can_padding_in_size;
            }

            _bos.write(c.doFinal(content, moving_pos, to_padding_size));
        }
        _bos.flush();
        _bos.close();
        return _bos.toByteArray();
    }

    /**
     * 生成签名
     *
     * @param content 需要签名的内容
     * @param priKey  私钥
     * @return 签名结果
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws IOException
     * @throws InvalidKeySpecException
     * @throws SignatureException
     */
    public static byte[] signRSA(byte[] content, String priKey) throws Exception {

        // verifyRSA must name the same algorithm, or valid signatures will not match.
        Signature sig = Signature.getInstance("SHA1withRSA");

        sig.initSign(getPrivateKey(priKey));

        sig.update(content);

        // Returned as UTF-8 bytes of one-line Base64 text, which verifyRSA decodes before
        // checking.
        return Base64.encodeToString(sig.sign(), Base64.NO_WRAP).getBytes(APP_UNICODE_TYPE);
    }

    /**
     * 验证签名
     *
     * @param content 需要签名的内容
     * @param sign    签名字节数组
     * @param pubKey  平台公钥
     * @return true if signature verification succeeds, false
     * otherwise.
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws SignatureException
     * @throws IOException
     */
    public static boolean verifyRSA(byte[] content, byte[] sign, String pubKey) throws Exception {

        Signature sig = Signature.getInstance("SHA1withRSA");

        sig.initVerify(getPublicKey(pubKey));

        sig.update(content);
        // Returns false when the signature does not match; sign must be Base64 text in the form
        // signRSA returns.
        return sig.verify(Base64.decode(new String(sign,APP_UNICODE_TYPE), Base64.NO_WRAP));
    }

    /**
     * 将PKCS#8标准的私钥编码(BASE64)转化为{@link java.security.interfaces.RSAPrivateKey}对象
     *
     * @param priStr
     * @return
     * @throws Exception
     */
    public static RSAPrivateKey getPrivateKey(String priStr) throws Exception {
        try {
            // decodeBuffer turns the key string into encoded key bytes, and its IOException is
            // mapped below.
            EXBASE64Decoder base64Decoder = new EXBASE64Decoder();
            // 使用PKCS#8编码格式来编码密钥，通过BASE64解码
            byte[] priBytes = base64Decoder.decodeBuffer(priStr);

            PKCS8EncodedKeySpec priKeySpec = new PKCS8EncodedKeySpec(priBytes);

            KeyFactory kf = KeyFactory.getInstance(ALGORITHM);

            return (RSAPrivateKey) kf.generatePrivate(priKeySpec);
        } catch (NoSuchAlgorithmException e) {
            // Each failure type is rethrown as a plain Exception whose message names the cause; a
            // NullPointerException during decoding is reported as empty key data.
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (IOException e) {
            throw new Exception("私钥数据内容读取错误");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    /**
     * 将X509标准的密钥编码(BASE64)转化为{@link java.security.interfaces.RSAPublicKey}对象
     *
     * @param pubStr
     * @return
     * @throws Exception
     */
    public static RSAPublicKey getPublicKey(String pubStr) throws Exception {
        try {
            EXBASE64Decoder base64Decoder = new EXBASE64Decoder();
            // Decoded as in getPrivateKey, but the bytes are read as an X.509 SubjectPublicKeyInfo
            // structure.
            byte[] pubBytes = base64Decoder.decodeBuffer(pubStr);

            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(pubBytes);

            KeyFactory kf = KeyFactory.getInstance(ALGORITHM);

            return (RSAPublicKey) kf.generatePublic(x509KeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (IOException e) {
            throw new Exception("公钥数据内容读取错误");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    /**
     * 生成待验签字符串
     *
     * @param map
     * @return
     */
    public static String generateSignStr(Map<String, Object> map, String[] skips) {

        StringBuffer sb = new StringBuffer();

        // TreeMap orders keys by case-sensitive String order, so "B" sorts before "a".
        Map<String, Object> sortMap = new TreeMap<String, Object>();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            sortMap.put(entry.getKey(), entry.getValue());
        }

        Set<String> skipSets = new HashSet<String>();
        // "sign" is always excluded so that the signature field is never part of the signed text;
        // any names in skips are excluded too.
        skipSets.add("sign");

        if (skips != null) {
            for (String sk : skips) {
                skipSets.add(sk);
            }
        }

        for (String key : sortMap.keySet()) {

            if (skipSets.contains(key))
                continue;

            Object val = sortMap.get(key);

            // A null value still contributes "key=" with an empty value.
            String value = "";

            if (val != null) {
                value = String.valueOf(val);
            }

            sb.append(key);
            sb.append("=");
            sb.append(value);
            // Example: {b=2, a=1, sign=x, c=null} becomes "a=1&b=2&c=" once the trailing '&' is
            // cut below.
            sb.append("&");
        }
        // When nothing was appended (an empty map or every key skipped), substring(0, -1) would
        // throw, so "" is returned instead.
        if (sb.length() == 0) {
            return "";
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 根据key字典排序
     *
     * @param map
     * @return
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // Null or empty input gives null rather than an empty map, so callers must null-check.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, Object> sortMap = new TreeMap<String, Object>();
        sortMap.putAll(map);
        return sortMap;
    }

}
