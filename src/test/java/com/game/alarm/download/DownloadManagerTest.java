package com.game.alarm.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.alarm.Screen;
import com.game.alarm.download.listener.DownloadListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

/** Downloads from a slow local server: 64 KB sent in 4 KB pieces, 40 ms apart, with Range support. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private final byte[] apk = new byte[64 * 1024];
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = new ArrayList<>();
    private final List<Long> progress = new ArrayList<>();
    private HttpServer server;
    private String base;
    private DownloadManager manager;

    private final DownloadListener listener = new DownloadListener() {
        @Override public void onStarted(DownloadInfo info) { events.add("started"); }
        @Override public void onLoading(DownloadInfo info) { progress.add(info.getProgress()); }
        @Override public void onSuccess(DownloadInfo info) { events.add("success"); }
        @Override public void onFailure(DownloadInfo info, String msg, Exception e) { events.add("failure " + e); }
        @Override public void onCancelled(DownloadInfo info) { events.add("cancelled"); }
        @Override public void onRemove(DownloadInfo info) { events.add("remove"); }
    };

    @Before
    public void setUp() throws Exception {
        Screen.freshApp();
        new Random(5).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
            exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < apk.length; i += 4096) {
                    out.write(apk, i, Math.min(4096, apk.length - i));
                    out.flush();
                    Thread.sleep(40);
                }
            } catch (IOException | InterruptedException ignored) {
                // the client went away (paused)
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        manager = DownloadService.getDownloadManager();
        manager.addDownloadListener(listener);
    }

    @After
    public void tearDown() {
        manager.removeDownloadListener(listener);
        server.stop(0);
    }

    /** Idles the main looper (moving its clock on, so that progress is told) until the download ends. */
    private void waitForTheEnd() throws InterruptedException {
        for (int i = 0; i < 400 && !events.contains("success") && events.stream().noneMatch(e -> e.startsWith("failure")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void downloadsTheWholeFileTellingProgressAndSuccess() throws Exception {
        String url = base + "/whole.apk";
        manager.addNewDownload("7", "com.demo.game", url, "Demo", "c.png", false);
        waitForTheEnd();

        assertEquals(List.of("started", "success"), events);
        assertTrue("progress told as it grows: " + progress,
                progress.stream().filter(p -> p > 0 && p < apk.length).distinct().count() >= 2);
        DownloadInfo info = manager.getDownloadInfo(url);
        assertTrue(info.isCompleted());
        assertEquals(apk.length, info.getFileLength());
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(info.getFilePath())));
    }

    @Test
    public void pausedTaskResumesFromWhereItStopped() throws Exception {
        String url = base + "/paused.apk";
        manager.addNewDownload("8", "com.demo.other", url, "Other", "c.png", false);
        DownloadInfo info = manager.getDownloadInfo(url);
        for (int i = 0; i < 300 && info.getProgress() < 16 * 1024; i++) {
            Thread.sleep(10);
        }
        manager.pauseDownload(url);
        Thread.sleep(300); // the stopped thread gives up at its next piece
        long paused = Files.size(Paths.get(info.getFilePath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("started", "cancelled"), events);
        assertTrue("paused at " + paused, paused > 0 && paused < apk.length);

        manager.addNewDownload("8", "com.demo.other", url, "Other", "c.png", false);
        waitForTheEnd();

        assertEquals(List.of("started", "cancelled", "started", "success"), events);
        assertEquals(List.of("null", "bytes=" + paused + "-"), ranges.stream().map(String::valueOf).collect(java.util.stream.Collectors.toList()));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(info.getFilePath())));
    }
}
