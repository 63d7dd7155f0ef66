/*
 * Runs a JDK HttpServer on a free loopback port for the download tests. Each serve call adds a
 * fixed reply for one path and returns its URL, and close stops the server at once. idleUntil lets
 * tests wait for downloads that finish on other threads by pumping the main looper.
 */
package com.fentevik.sbrowser.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * An HTTP server on 127.0.0.1 for the download tests.
 */
final class FileServer implements AutoCloseable {

    private final HttpServer server;

    FileServer() throws IOException {
        // Port 0 lets the system pick any free port, which serve reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    /**
     * Answers GET path with the status, headers (null: left out) and body; gives the URL.
     */
    String serve(String path, int status, String type, String disposition, byte[] body) {
        server.createContext(path, exchange -> {
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            if (disposition != null) {
                exchange.getResponseHeaders().set("Content-Disposition", disposition);
            }
            // A length of -1 makes HttpServer send no body, so an empty body goes out without
            // content instead of as a chunked reply.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Each pass drains the main looper, where download callbacks land, then sleeps 10 ms;
            // after ten seconds the check runs one last time and fails with "timed out".
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
