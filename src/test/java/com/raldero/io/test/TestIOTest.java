/*
 * Runs the TestIO activity with PortalServer started and copies everything printed to System.out
 * into a buffer, while still writing it to the console. It waits for a marker line, ends the
 * activity's lifecycle, then checks the buffer for a status line and the HTML heading the server
 * returned. tearDown puts System.out back and stops the server after the test, pass or fail.
 */
package com.raldero.io.test;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import portal.PortalServer;
import support.Waits;

/** The io library's example, as the README runs it: TestIO against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TestIOTest {

    /**
     * Read when the test instance is made, before the test swaps System.out, so tearDown can
     * restore the original stream.
     */
    private final PrintStream console = System.out;

    @After
    public void tearDown() {
        System.setOut(console);
        PortalServer.stop();
    }

    @Test
    public void printsEventsAndThePageTheServerSent() throws Exception {
        PortalServer.start();
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so each println reaches the buffer at once for the wait below; the UTF-8
        // encoding matches the decoding used for the assertions.
        System.setOut(new PrintStream(new TeeStream(printed, console), true, "UTF-8"));

        ActivityController<TestIO> controller = Robolectric.buildActivity(TestIO.class).setup();
        Waits.until(() -> printed.toString().contains("任务完成了"));
        controller.pause().stop().destroy();

        String out = printed.toString("UTF-8");
        assertTrue(out, out.contains("任务状态--1"));
        assertTrue(out, out.contains("<h1>移动搜索首页（替身）</h1>"));
    }

    /** Writes to the console and keeps a copy. */
    static class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream copy;
        private final java.io.OutputStream console;

        TeeStream(java.io.OutputStream copy, java.io.OutputStream console) {
            this.copy = copy;
            this.console = console;
        }

        @Override
        public void write(int b) throws java.io.IOException {
            copy.write(b);
            console.write(b);
        }

        /**
         * Overridden so a whole array range goes to both streams in one call each, rather than
         * OutputStream's default of one write(int) per byte.
         */
        @Override
        public void write(byte[] b, int off, int len) throws java.io.IOException {
            copy.write(b, off, len);
            console.write(b, off, len);
        }
    }
}
