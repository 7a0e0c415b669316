package com.melneren.ColladaViewer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs COLLADAViewerActivity under Robolectric with the intent data given as
 * -Dcollada.url (none: the bundled sample), prints the toasts and the Database items once the load
 * ends, then does the device's part for one frame through the activity's own Renderer, printing
 * each glDrawElements. Run with: mvn -B -q test -Dtest=Launch [-Dcollada.url=file:///path/model.dae]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts the activity with fresh singletons and the given intent data, and waits until its load ends. */
    static ActivityController<COLLADAViewerActivity> startAndLoad(String url) throws Exception {
        // Both singletons outlive an activity. They are cleared so items and textures of an
        // earlier start do not carry over.
        Database.mInstance = null;
        TextureManager.mInstance = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), COLLADAViewerActivity.class);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        ActivityController<COLLADAViewerActivity> controller = Robolectric.buildActivity(COLLADAViewerActivity.class, intent).setup();
        View progressBar = controller.get().findViewById(R.id.loading_progress_bar);
        // Idles the main looper every 10 ms so posted work runs, until the progress bar is gone or
        // 20 s pass. A timeout returns without failing.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (progressBar.getVisibility() == View.GONE) {
                break;
            }
        }
        return controller;
    }

    /** The texts of the toasts shown so far, in order. */
    static List<String> shownToasts() throws Exception {
        List<String> texts = new ArrayList<String>();
        // The text is read from the shadow's private field, so a rename in Robolectric breaks this
        // at run time.
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add((String) text.get(Shadow.extract(toast)));
        }
        return texts;
    }

    /** The activity's own Renderer. */
    static Renderer rendererOf(COLLADAViewerActivity activity) throws Exception {
        Field field = COLLADAViewerActivity.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (Renderer) field.get(activity);
    }

    @Test
    public void launch() throws Exception {
        // No property gives null, which leaves the intent without data and loads the bundled
        // sample.
        ActivityController<COLLADAViewerActivity> controller = startAndLoad(System.getProperty("collada.url"));
        for (String toast : shownToasts()) {
            System.out.println("Toast: " + toast);
        }
        Database database = Database.getInstance(controller.get());
        for (int i = 0; i < database.getDatabaseCount(); i++) {
            DatabaseItem item = database.getItem(i);
            System.out.println("Item " + item.mId + ": " + item.mName + " (" + item.getDescription() + ")");
        }

        RecordingGL10 recorder = new RecordingGL10();
        Renderer renderer = rendererOf(controller.get());
        // No EGLConfig is passed. 480 × 800 is a portrait surface.
        renderer.onSurfaceCreated(recorder.gl, null);
        renderer.onSurfaceChanged(recorder.gl, 480, 800);
        renderer.onDrawFrame(recorder.gl);
        for (RecordingGL10.Call call : recorder.calls("glDrawElements")) {
            // Modes are compared with the app's own constants, and any other mode prints its
            // number.
            String mode = call.intArg(0) == AbsRenderObject.LINES ? "GL_LINES" : call.intArg(0) == AbsRenderObject.TRIANGLES ? "GL_TRIANGLES" : "mode " + call.intArg(0);
            System.out.println("glDrawElements " + mode + ", count " + call.intArg(1));
        }
    }
}
