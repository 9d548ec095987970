/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex digits, two per byte, so
 * leading zeros are kept.
 */
package org.example.Hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class MD5 {
    /**
     * Returns the MD5 of the text's UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String get32bit(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
