/*
 * Starts at most one HTTPS server per JVM through StandInServer on port 443, serving
 * target/served, and lets tests place files there. start is synchronized and lazy, so every caller
 * shares the same server; serve creates missing parent folders and overwrites any file already at
 * that path, with text encoded as UTF-8.
 */
package com.example.lanch;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** The stand-in server on 127.0.0.1:443, once per test JVM, serving a folder the tests fill. */
public final class TestServer {
    public static final File FOLDER = new File("target/served");
    private static HttpsServer server;

    public static synchronized HttpsServer start() throws Exception {
        if (server == null) {
            FOLDER.mkdirs();
            server = StandInServer.start(FOLDER, 443);
        }
        return server;
    }

    public static File serve(String path, byte[] data) throws IOException {
        File file = new File(FOLDER, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    public static File serve(String path, String text) throws IOException {
        return serve(path, text.getBytes(StandardCharsets.UTF_8));
    }
}
