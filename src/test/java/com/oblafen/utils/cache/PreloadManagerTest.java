/*
 * Checks the preload cache end to end against a local HTTP server that serves 300,000 seeded
 * random bytes and counts its requests. While preload is paused, a task fetches nothing and the
 * play URL stays the remote one. After resume, the play URL becomes a local file holding exactly
 * those bytes. Removing the tasks and clearing the cache deletes that file, and the play URL falls
 * back to the remote one.
 */
package com.oblafen.utils.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PreloadManagerTest {

    @Test
    public void preloadFillsTheCacheAfterResumeAndClearEmptiesIt() throws Exception {
        Host host = new Host().start();
        final byte[] video = new byte[300_000];
        new Random(1).nextBytes(video);
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
            PreloadManager manager = PreloadManager.getInstance(host.page);
            manager.pausePreload(3, false);
            manager.addPreloadTask(url, 4);
            // The wait gives a paused task time to reach the server, so a count of zero shows the
            // pause held.
            Thread.sleep(200);
            assertEquals(0, requests.get());
            assertEquals(url, manager.getPlayUrl(url));

            manager.resumePreload(3, false);
            // Polls every 50 ms, at most 100 times (about 5 s), until getPlayUrl stops returning
            // the remote URL.
            for (int i = 0; i < 100 && manager.getPlayUrl(url).equals(url); i++) {
                Thread.sleep(50);
            }
            String path = manager.getPlayUrl(url);
            assertArrayEquals(video, Files.readAllBytes(Paths.get(path)));

            manager.removeAllPreloadTask();
            ProxyVideoCacheManager.clearAllCache(host.page);
            assertFalse(new File(path).exists());
            assertEquals(url, manager.getPlayUrl(url));
        } finally {
            server.stop(0);
        }
    }
}
