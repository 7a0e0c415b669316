package com.melneren.ColladaViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class COLLADAViewerActivityTest {

    @Test
    public void startsAndLoadsTheBundledSample() throws Exception {
        ActivityController<COLLADAViewerActivity> controller = Launch.startAndLoad(null);
        COLLADAViewerActivity activity = controller.get();

        assertTrue(((ViewGroup) activity.findViewById(R.id.gl_surface_view_holder)).getChildAt(0) instanceof GLSurfaceView);
        assertEquals(Arrays.asList("Parsing", "Analyzing", "Completed"), Launch.shownToasts());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress_bar).getVisibility());
        // The sample has one triangles group; the seeded Cube item is gone.
        Database database = Database.getInstance(activity);
        assertEquals(1, database.getDatabaseCount());
        assertEquals("Triangles", database.getItem(0).mName);
        assertTrue(database.getItem(0).getRenderObject() instanceof Triangles);

        controller.pause().resume();
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        rotated.screenWidthDp = rotated.screenHeightDp;
        rotated.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(rotated);
        assertSame(activity, controller.get());
        assertFalse(activity.isDestroyed());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
    }
}
