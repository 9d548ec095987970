/*
 * Checks MD5.get32bit on non-ASCII text whose expected digest starts with a zero.
 */
package org.example.Hash;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MD5Test {
    @Test
    void hashesUtf8BytesAndKeepsLeadingZeros() {
        assertEquals("0d63c6b3db8e54b0f9724c55ff29b091", MD5.get32bit("打卡"));
    }
}
