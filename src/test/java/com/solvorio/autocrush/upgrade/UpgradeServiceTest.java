/*
 * Tests UpgradeService against a local HTTP server that serves a seeded 400 KB body for any Range
 * header and records each header. The service fetches the APK in two ranges into a file named from
 * the URL's MD5, keeps per-range progress rows in DownloadFileInfoTbl and DownloadThreadInfoTbl,
 * and starts the installer when done. Setting hold makes bounded range requests stall after 16 KB,
 * so tests can pause or cancel by broadcast mid-download and then release the latch. The helpers
 * poll while idling the main looper, since the download finishes off the test thread.
 */
package com.solvorio.autocrush.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvorio.autocrush.R;
import com.solvorio.autocrush.upgrade.bean.DownloadFileInfo;
import com.solvorio.autocrush.upgrade.bean.DownloadThreadInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {

    /**
     * 409600 bytes, which the service splits into 0-204799 and 204800-409599, the two ranges the
     * first test expects.
     */
    private static final int SIZE = 400 * 1024;

    private final byte[] body = new byte[SIZE];
    /**
     * Synchronized because the server's pool threads add to it while the test reads it.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /** While set, each range request gets its first 16 KB, then waits for the latch. */
    private volatile CountDownLatch hold;
    /**
     * One count per held request, so the await succeeds only once both bounded ranges have
     * stalled.
     */
    private final CountDownLatch heldRequests = new CountDownLatch(2);
    private HttpServer server;
    private Application app;
    private String url;
    private File file;

    @Before
    public void setUp() throws IOException {
        new Random(7).nextBytes(body);
        // Port 0 takes any free port; the URL is built from the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool lets both ranges be served at once. On one thread the held first request would
        // block the second, and heldRequests would never reach zero.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/app.apk", exchange -> {
            // Every request must carry a header of the form bytes=from-to or bytes=from-.
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            String[] bounds = range.substring("bytes=".length()).split("-");
            int from = Integer.parseInt(bounds[0]);
            // An open end runs to the last byte, e.g. bytes=204800- gives to = 409599.
            int to = bounds.length > 1 ? Integer.parseInt(bounds[1]) : SIZE - 1;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + SIZE);
            exchange.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first write is 16 KB, or the whole range if shorter; for bytes=204800-409599
                // it covers 204800 to 221183.
                int first = Math.min(to + 1, from + 16 * 1024);
                out.write(body, from, first - from);
                out.flush();
                // Only bounded ranges stall. The wait is capped at 20 s, and if the client has
                // gone, the remaining write throws and is swallowed below.
                if (hold != null && bounds.length > 1) {
                    heldRequests.countDown();
                    hold.await(20, TimeUnit.SECONDS);
                }
                out.write(body, first, to + 1 - first);
            } catch (IOException | InterruptedException e) {
                // the client closed the connection
            }
        });
        server.createContext("/broken.apk", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        // Named as the service names its file, so the test can read it and find its rows.
        file = new File(FilePathConst.UPGRADE_DIR, MD5Util.md5EncryptL16(url) + ".apk");
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ServiceController<UpgradeService> start(String url) {
        // UpgradeService.start only queues the start intent. The service is then built from it and
        // run through onCreate and onStartCommand with start id 1.
        UpgradeService.start(app, url, 7);
        return Robolectric.buildService(UpgradeService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /**
     * Up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s, before failing
     * with timed out.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Intent waitForInstall() throws InterruptedException {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda keeps the one it
        // took instead of asking twice.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private List<DownloadThreadInfo> threadRows() {
        DownloadFileInfo fileInfo = DownloadFileInfoTbl.getInstance().select(url, file.getAbsolutePath());
        // Empty means either no file row or no thread rows for it.
        return fileInfo == null ? Collections.<DownloadThreadInfo>emptyList()
                : DownloadThreadInfoTbl.getInstance().select(fileInfo.get_id());
    }

    @Test
    public void downloadsInTwoRangesAndOpensTheInstaller() throws Exception {
        ServiceController<UpgradeService> service = start(url);

        Intent install = waitForInstall();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertTrue(ranges.contains("bytes=0-204799"));
        assertTrue(ranges.contains("bytes=204800-409599"));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(threadRows().isEmpty());
    }

    @Test
    public void secondStartToastsAndPausedDownloadResumesFromItsRows() throws Exception {
        hold = new CountDownLatch(1);
        ServiceController<UpgradeService> service = start(url);
        assertTrue(heldRequests.await(20, TimeUnit.SECONDS));
        waitFor(this::bothRangesStarted);
        shadowOf(Looper.getMainLooper()).idle();

        // A second start while the download runs only toasts download_exist.
        service.startCommand(0, 2);
        assertEquals(app.getString(R.string.download_exist), ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent("com.lizard.schedule.upgrade.pause"));
        // The pause is delivered before the latch opens, so the held requests go on only after it
        // is in effect.
        shadowOf(Looper.getMainLooper()).idle();
        hold.countDown();
        // The foreground notification's pause button switching to continue_download marks the
        // pause as done.
        waitFor(() -> app.getString(R.string.continue_download).equals(pauseButtonText(service.get())));
        List<DownloadThreadInfo> rows = threadRows();
        assertEquals(2, rows.size());
        for (DownloadThreadInfo row : rows) {
            // Each row kept partial progress, e.g. for 0-204799 a length between 1 and 204799.
            assertTrue(row.getLength() > 0 && row.getLength() < row.getEnd() - row.getStart() + 1);
        }

        app.sendBroadcast(new Intent("com.lizard.schedule.upgrade.continue"));
        waitForInstall();
        for (DownloadThreadInfo row : rows) {
            // Resuming asks for each range from where its row stopped; a row 0-204799 with length
            // 16384 gives bytes=16384-204799.
            assertTrue(ranges.contains("bytes=" + (row.getStart() + row.getLength()) + "-" + row.getEnd()));
        }
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    /** True once each range's first 16 KB is in the file, so both rows have progress to keep. */
    private boolean bothRangesStarted() {
        try {
            // The file must already have its full length; a missing file throws and counts as not
            // started.
            byte[] saved = Files.readAllBytes(file.toPath());
            return saved.length == SIZE && Arrays.equals(saved, 0, 16 * 1024, body, 0, 16 * 1024)
                    && Arrays.equals(saved, SIZE / 2, SIZE / 2 + 16 * 1024, body, SIZE / 2, SIZE / 2 + 16 * 1024);
        } catch (IOException e) {
            return false;
        }
    }

    private String pauseButtonText(UpgradeService service) {
        // Inflates the last foreground notification's RemoteViews into a throwaway FrameLayout to
        // read the pause button's text.
        TextView pause = shadowOf(service).getLastForegroundNotification().contentView
                .apply(app, new FrameLayout(app)).findViewById(R.id.pause);
        return pause.getText().toString();
    }

    @Test
    public void cancelDeletesTheFileAndItsRows() throws Exception {
        hold = new CountDownLatch(1);
        ServiceController<UpgradeService> service = start(url);
        assertTrue(heldRequests.await(20, TimeUnit.SECONDS));
        assertEquals(2, threadRows().size());

        app.sendBroadcast(new Intent("com.lizard.schedule.upgrade.cancel"));
        // As with pause, the cancel is delivered before the latch opens.
        shadowOf(Looper.getMainLooper()).idle();
        hold.countDown();
        waitFor(() -> !file.exists());
        assertTrue(threadRows().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void serverErrorToastsDownloadError() throws Exception {
        ServiceController<UpgradeService> service = start(url.replace("app.apk", "broken.apk"));
        waitFor(() -> app.getString(R.string.download_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void unmountedStorageToastsNoSdCardAndStops() {
        // Set before start, so the service sees unmounted storage at once: the toast is there
        // without waiting, and no file is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ServiceController<UpgradeService> service = start(url);
        assertEquals(app.getString(R.string.no_sd_card), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(file.exists());
    }
}
