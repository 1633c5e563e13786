/*
 * Exercises EXMD5Utils and EXRSAUtil. It checks an MD5 hex digest of trimmed text and an RSA round
 * trip of encryption, decryption, signing and verification with a freshly generated key pair
 * written as line-wrapped Base64. It also checks the exception message that each kind of bad key
 * produces.
 */
package com.caldemex.common.util.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldemex.common.EXTestBase;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;

public class EXSecureTest extends EXTestBase {

    @Test
    public void md5GivesTheHexDigestOfTheTrimmedText() {
        // The surrounding space and newline are trimmed, so this is the well-known MD5 digest of
        // "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EXMD5Utils.disguiseMD5(" abc\n"));
        assertNull(EXMD5Utils.disguiseMD5(null));
    }

    /** Keys as a server hands them out: Base64 bodies with line breaks. */
    @Test
    public void rsaEncryptDecryptSignVerifyRoundTrip() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // MIME encoding wraps at 64 characters with plain newlines, so key parsing has to get past
        // line breaks.
        Base64.Encoder pem = Base64.getMimeEncoder(64, "\n".getBytes());
        String pub = pem.encodeToString(pair.getPublic().getEncoded());
        String pri = pem.encodeToString(pair.getPrivate().getEncoded());
        // longer than one 245-byte block
        byte[] content = "课程 lesson 42;".repeat(30).getBytes(StandardCharsets.UTF_8);

        // Each repetition is 17 UTF-8 bytes, two 3-byte characters plus 11 ASCII, so 30
        // repetitions give 510 bytes, more than two 245-byte blocks.
        byte[] sealed = EXRSAUtil.encryptRSA(content, pub);
        assertArrayEquals(content, EXRSAUtil.decryptRSA(sealed, pri));

        byte[] sign = EXRSAUtil.signRSA(content, pri);
        assertTrue(EXRSAUtil.verifyRSA(content, sign, pub));
        // Flipping one bit after signing must make the same signature fail.
        content[0] ^= 1;
        assertFalse(EXRSAUtil.verifyRSA(content, sign, pub));
    }

    @Test
    public void badKeysAreReportedByKind() {
        assertKeyError("公钥数据为空", null, true);
        // "AAAA" is valid Base64 but no key, while "not base64!" fails the decoding itself, so the
        // messages tell a decoding failure from a parsing failure.
        assertKeyError("公钥非法", "AAAA", true);
        assertKeyError("私钥非法", "AAAA", false);
        assertKeyError("私钥数据内容读取错误", "not base64!", false);
    }

    private static void assertKeyError(String message, String key, boolean pub) {
        try {
            if (pub) EXRSAUtil.getPublicKey(key); else EXRSAUtil.getPrivateKey(key);
            // fail() throws an AssertionError, an Error rather than an Exception, so the catch
            // below does not swallow it when no exception was thrown.
            fail();
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
