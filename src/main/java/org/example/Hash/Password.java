/*
 * Produces random strings over a 36-symbol alphabet of digits and lowercase letters, using the
 * secure random source of commons-lang3's RandomStringUtils.
 */
package org.example.Hash;

import org.apache.commons.lang3.RandomStringUtils;

public class Password {
    /**
     * Returns a random string of the given length, drawn from digits and lowercase letters.
     */
    public static String randomGenerate(int length) {
        return RandomStringUtils.secure().next(length, "0123456789abcdefghijklmnopqrstuvwxyz");
    }
}
