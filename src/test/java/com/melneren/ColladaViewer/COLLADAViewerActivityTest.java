/*
 * Runs COLLADAViewerActivity end to end under Robolectric through Launch.startAndLoad, which
 * clears the Database and TextureManager singletons, starts the activity with optional intent
 * data, and idles the main looper until the progress bar hides or 20 seconds pass. Each test then
 * checks what the Database singleton holds after loading from one source: the bundled sample, a
 * file written to a temporary folder, an in-process HTTP server, or one of several URLs whose load
 * fails.
 */
package com.melneren.ColladaViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class COLLADAViewerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Checks that the progress bar is GONE before counting, because startAndLoad returns after its
     * 20-second wait even when the load never ended; without this check a stalled load would pass
     * as a count.
     */
    private static int loadedItemCount(ActivityController<COLLADAViewerActivity> controller) {
        assertEquals(View.GONE, controller.get().findViewById(R.id.loading_progress_bar).getVisibility());
        // startAndLoad cleared this singleton before launching, so items left by earlier tests are
        // not counted.
        return Database.getInstance(controller.get()).getDatabaseCount();
    }

    @Test
    public void startsAndLoadsTheBundledSample() throws Exception {
        ActivityController<COLLADAViewerActivity> controller = Launch.startAndLoad(null);
        COLLADAViewerActivity activity = controller.get();

        assertTrue(((ViewGroup) activity.findViewById(R.id.gl_surface_view_holder)).getChildAt(0) instanceof GLSurfaceView);
        // shownToasts reads the application's shown toasts in order, so this fixes both which
        // messages appear and their sequence.
        assertEquals(Arrays.asList("Parsing", "Analyzing", "Completed"), Launch.shownToasts());
        // The sample has one triangles group; the seeded Cube item is gone.
        assertEquals(1, loadedItemCount(controller));
        Database database = Database.getInstance(activity);
        assertEquals("Triangles", database.getItem(0).mName);
        assertTrue(database.getItem(0).getRenderObject() instanceof Triangles);

        // Runs a pause and resume on the loaded scene before the rotation.
        controller.pause().resume();
        // Builds a landscape configuration by swapping the width and height in dp, so a 320 by 480
        // portrait becomes 480 by 320.
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        rotated.screenWidthDp = rotated.screenHeightDp;
        rotated.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(rotated);
        // Robolectric's configurationChange keeps the same instance only when the activity handles
        // the change itself; assertSame and isDestroyed check that no restart happened.
        assertSame(activity, controller.get());
        assertFalse(activity.isDestroyed());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
    }

    @Test
    public void opensAModelFromStorage() throws Exception {
        // Two geometries, the first with two triangles groups: one item per group.
        File model = folder.newFile("model.dae");
        // geometry("a", 2) adds two one-triangle groups and geometry("b", 1) adds one, so the load
        // should give 2 + 1 = 3 items.
        Files.write(model.toPath(), (DataHandlerTest.HEAD + DataHandlerTest.geometry("a", 2)
                + DataHandlerTest.geometry("b", 1) + DataHandlerTest.TAIL).getBytes(StandardCharsets.UTF_8));

        assertEquals(3, loadedItemCount(Launch.startAndLoad("file://" + model.getAbsolutePath())));
    }

    @Test
    public void opensAModelFromTheWeb() throws Exception {
        byte[] body = (DataHandlerTest.HEAD + DataHandlerTest.geometry("a", 1) + DataHandlerTest.TAIL).getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and getAddress().getPort() reads it back for
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/model.dae", exchange -> {
            // Sending the exact body length as the response length fixes Content-Length, and
            // closing the stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/model.dae";
            assertEquals(1, loadedItemCount(Launch.startAndLoad(url)));
        } finally {
            // Stopping in finally frees the port and server thread even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aFailedLoadLeavesTheAppRunning() throws Exception {
        File notCollada = folder.newFile("notes.dae");
        Files.write(notCollada.toPath(), "not a COLLADA document".getBytes(StandardCharsets.UTF_8));
        // The four failures are a file that does not exist, an ftp scheme, an HTTP port the test
        // does not serve, and a readable file that is not COLLADA.
        String[] urls = { "file://" + folder.getRoot().getAbsolutePath() + "/missing.dae", "ftp://127.0.0.1/model.dae",
                "http://127.0.0.1:1/model.dae",
                "file://" + notCollada.getAbsolutePath() };

        for (String url : urls) {
            ActivityController<COLLADAViewerActivity> controller = Launch.startAndLoad(url);
            // The URL is the assertion message, so a failure names the source that broke; each
            // startAndLoad starts from a cleared Database.
            assertEquals(url, 0, loadedItemCount(controller));
            assertFalse(url, controller.get().isFinishing());
            assertTrue(url, Launch.shownToasts().contains("Completed"));
        }
    }
}
