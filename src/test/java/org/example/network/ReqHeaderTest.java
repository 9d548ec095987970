/*
 * Checks that ReqHeader.biliClient uses one 8-character session id in both session_id and
 * User-Agent, gives innerVer as 8020300 followed by 10, and copies the last argument to
 * x-bili-mid.
 */
package org.example.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class ReqHeaderTest {
    @Test
    void oneSessionIdInUserAgentAndHeader() {
        HashMap<String, String> headers = ReqHeader.biliClient("XY", "8.2.0", 8020300, "7.1.2", "Nexus 5", "42");
        String sessionID = headers.get("session_id");
        assertTrue(sessionID.matches("[0-9a-z]{8}"), sessionID);
        String agent = headers.get("User-Agent");
        assertTrue(agent.contains(" sessionID/" + sessionID + " innerVer/802030010 "), agent);
        assertEquals("42", headers.get("x-bili-mid"));
    }
}
