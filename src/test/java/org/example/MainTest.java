/*
 * Runs Main end to end twice against ApiServer, which is started as a child process, and checks
 * what Main prints. In the first run every task in TASKS must be accepted. In the second run the
 * first task must be reported as already done. Standard output is captured for each run, and the
 * server process is always stopped.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs the whole program against stubs/ApiServer.java, started as a child process on port 443.
 */
class MainTest {
    /**
     * Each entry matches the task text ApiServer echoes: the request path, then any taskCode or
     * position value or JSON eventId, each after a space.
     */
    static final List<String> TASKS = List.of(
            "/x/vip/experience/add",
            "/pgc/activity/score/task/sign",
            "/pgc/activity/score/task/complete/v2 dress-view",
            "/x/vip/gsm/activity/preload",
            "/pgc/activity/deliver/susWin/receive",
            "/pgc/activity/deliver/task/complete jp_channel",
            "/api/activity/fire/common/event/dispatch hevent_oy4b7h3epeb",
            "/pgc/activity/score/task/receive/v2 ogvwatchnew",
            "/pgc/activity/score/task/receive/v2 vipmallbuy",
            "/pgc/activity/score/task/receive/v2 dressbuyamount",
            "/pgc/activity/score/task/receive/v2 tvodbuy");

    @Test
    void everyJobIsAcceptedOnceADay() throws Exception {
        // The server gets Main.appsec as its secret, so its sign check uses the same secret as
        // Main. Its output goes to target/stub.log.
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java", Main.appsec)
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        try {
            waitUntilListening(stub);
            String first = run();
            for (String task : TASKS) {
                assertTrue(first.contains("{\"code\":0,\"message\":\"0\",\"task\":\"" + task + "\"}"), task);
            }
            // ApiServer keeps date, user and task in memory for as long as it runs, so repeating
            // the same day's tasks gets code -1.
            assertTrue(run().contains("{\"code\":-1,\"message\":\"already done\",\"task\":\"/x/vip/experience/add\"}"));
        } finally {
            stub.destroy();
            stub.waitFor();
        }
    }

    static void waitUntilListening(Process stub) throws InterruptedException {
        // Polls up to 300 times, 100 ms apart (about 30 s), and stops early if the server process
        // exits.
        for (int i = 0; i < 300 && stub.isAlive(); i++) {
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the stand-in did not start; see target/stub.log");
    }

    static String run() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            Main.main(new String[] {"DedeUserID=1001; bili_jct=csrf1001; Buvid=XY1001", "key1001", "appkey1001"});
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
