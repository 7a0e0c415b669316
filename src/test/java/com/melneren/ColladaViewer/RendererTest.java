/*
 * Exercises Renderer and render objects against RecordingGL10, whose proxy records every GL call,
 * so tests assert call order, arguments and counts. Before each test the Database and
 * TextureManager instances are cleared, and after each one textures are switched off with the
 * static setEnabled, which the texture test turns on. drawsAFrame calls the surface callbacks by
 * hand; touchMovesTheCamera drives a launched activity and recovers the camera from the matrix
 * that each frame loads; the texture test calls init and draw on a single object.
 */
package com.melneren.ColladaViewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drawing, the touch camera and textures, with RecordingGL10 in the device's place. */
@RunWith(RobolectricTestRunner.class)
public class RendererTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingGL10 recorder = new RecordingGL10();

    @Before
    public void freshSingletons() {
        Database.mInstance = null;
        TextureManager.mInstance = null;
    }

    @After
    public void texturesOff() {
        TextureManager.setEnabled(false);
    }

    /** An item of one triangle, loaded through float buffers as the activity loads a triangles group. */
    private DatabaseItem triangleItem(int textureResId) {
        Triangles triangles = new Triangles();
        Material material = new Material();
        // A texture resource id of 0 is used by drawsAFrame, and R.drawable.duck by the texture
        // test.
        material.setTexture(textureResId);
        triangles.setMaterial(material);
        // Nine position floats, six texcoord floats and indices 0 1 2 with a count of 3: one
        // triangle that draws 3 indices.
        triangles.setBuffersf(Utils.floatBufferFromStringArray(new String[] { "0", "0", "0", "1", "0", "0", "0", "1", "0" }, null), null,
                Utils.floatBufferFromStringArray(new String[] { "0", "0", "1", "0", "0", "1" }, null),
                Utils.shortBufferFromStringArray(new String[] { "0", "1", "2" }), 3);
        DatabaseItem item = new DatabaseItem(context, Database.getNewId(), R.drawable.cube, "Triangles");
        item.setRenderObject(triangles);
        return item;
    }

    /** Mode and index count of each glDrawElements of one frame. */
    private List<String> drawFrame(Renderer renderer) {
        // Clearing first means calls() sees only this frame, so get(0) of a call name belongs to
        // this frame.
        recorder.calls.clear();
        renderer.onDrawFrame(recorder.gl);
        List<String> draws = new ArrayList<String>();
        for (RecordingGL10.Call call : recorder.calls("glDrawElements")) {
            // Each draw is written as "mode:count", where the mode is the GL enum value.
            draws.add(call.intArg(0) + ":" + call.intArg(1));
        }
        return draws;
    }

    @Test
    public void drawsAFrame() {
        Database database = Database.getInstance(context);
        DatabaseItem cube = database.getItem(0);
        DatabaseItem triangle = triangleItem(0);
        triangle.setTranslate(new float[] { 1, 2, 3 });
        // setScale adds to a scale that starts at one, so (1, 0, 0) gives the glScalef(2, 1, 1)
        // asserted below; the array form of setTranslate passes (1, 2, 3) through unchanged.
        triangle.setScale(1, 0, 0);
        database.addItem(triangle);
        Renderer renderer = new Renderer(context, false);

        renderer.onSurfaceCreated(recorder.gl, null);
        // onSurfaceCreated initialises every item that is already in the Database.
        assertTrue(cube.getRenderObject().isInitialized() && triangle.getRenderObject().isInitialized());

        renderer.onSurfaceChanged(recorder.gl, 480, 800);
        assertEquals(Arrays.asList(0, 0, 480, 800), Arrays.asList(recorder.calls("glViewport").get(0).args));
        // A 90 degree view: the near plane's half height is zNear, its half width that times 480 / 800.
        float[] frustum = new float[6];
        for (int i = 0; i < 6; i++) {
            frustum[i] = (Float) recorder.calls("glFrustumf").get(0).args[i];
        }
        // Worked through: zNear is 0.1, so the half height is 0.1 and the half width is 0.1 x 480
        // / 800 = 0.06.
        assertArrayEquals(new float[] { -0.06f, 0.06f, -0.1f, 0.1f, 0.1f, 1000f }, frustum, 1e-6f);

        int lines = GL10.GL_LINES;
        int triangles = GL10.GL_TRIANGLES;
        // Two GL_LINES draws of 32 and 6 indices come before the items' draws: 36 indices for the
        // seeded cube (12 triangles) and then the one triangle's 3.
        assertEquals(Arrays.asList(lines + ":32", lines + ":6", triangles + ":36", triangles + ":3"), drawFrame(renderer));
        // The first loaded matrix equals a new Camera's, so nothing has moved the camera yet.
        assertArrayEquals(new Camera().getCameraMatrix(), (float[]) recorder.calls("glLoadMatrixf").get(0).args[0], 0f);
        // The fourth draw, the triangle, reads indices as unsigned shorts, which matches
        // shortBufferFromStringArray.
        assertEquals(GL10.GL_UNSIGNED_SHORT, recorder.calls("glDrawElements").get(3).intArg(2));
        // The cube gets identity values and the triangle its own translate and scale, one
        // glTranslatef and one glScalef per item.
        assertEquals("[glTranslatef[0.0, 0.0, 0.0], glTranslatef[1.0, 2.0, 3.0]]", recorder.calls("glTranslatef").toString());
        assertEquals("[glScalef[1.0, 1.0, 1.0], glScalef[2.0, 1.0, 1.0]]", recorder.calls("glScalef").toString());

        // A hidden item is skipped; one added after the surface was created is initialised on its first frame.
        cube.setVisible(false);
        DatabaseItem late = triangleItem(0);
        database.addItem(late);
        // With the cube hidden its 36-index draw is gone, and the late triangle is initialised and
        // drawn in this same frame.
        assertEquals(Arrays.asList(lines + ":32", lines + ":6", triangles + ":3", triangles + ":3"), drawFrame(renderer));
        assertTrue(late.getRenderObject().isInitialized());
    }

    /**
     * Builds one pointer per x, y pair, with pointer ids 0, 1 and so on; the remaining obtain
     * arguments are zero, except the x and y precision, which are 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Yaw and pitch in degrees, and distance, of the camera whose view matrix a frame loads. */
    private float[] cameraPose(Renderer renderer) {
        drawFrame(renderer);
        float[] camera = new float[16];
        // Inverting the view matrix gives the camera's world transform, whose entries 12 to 14
        // (the column-major translation) are the camera position.
        Matrix.invertM(camera, 0, (float[]) recorder.calls("glLoadMatrixf").get(0).args[0], 0);
        double x = camera[12], y = camera[13], z = camera[14], distance = Math.sqrt(x * x + y * y + z * z);
        // Yaw is atan2(x, z) and pitch is asin(-y / distance), so a pitch of -45 means y =
        // distance x sin 45, which is above the origin.
        return new float[] { (float) Math.toDegrees(Math.atan2(x, z)), (float) Math.toDegrees(Math.asin(-y / distance)), (float) distance };
    }

    @Test
    public void touchMovesTheCamera() throws Exception {
        COLLADAViewerActivity activity = Launch.startAndLoad(null).get();
        View surface = ((ViewGroup) activity.findViewById(R.id.gl_surface_view_holder)).getChildAt(0);
        Renderer renderer = Launch.rendererOf(activity);
        // Shifts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        // The sample's maxY of 1.5 put the camera 1.7 x 1.5 away.
        assertArrayEquals(new float[] { 45, -45, 2.55f }, cameraPose(renderer), 1e-3f);
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 105));
        // A drag of +10, +5 px changes yaw by -10 and pitch by -5 degrees, one degree per pixel.
        assertArrayEquals(new float[] { 35, -50, 2.55f }, cameraPose(renderer), 1e-3f);

        // Fingers 100 px apart, then 110: 2100 px² more brings the camera 1.05 closer.
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 110, 105, 110, 205));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 105, 110, 215));
        // 2.55 - 1.05 = 1.5, which is 0.0005 of distance per square pixel of change.
        assertArrayEquals(new float[] { 35, -50, 1.5f }, cameraPose(renderer), 1e-3f);

        // Back to one finger elsewhere: no jump, then the drag resumes.
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 110, 105, 110, 215));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 300));
        // The first move after the lift only re-anchors at (300, 300); the next move of +2, +1 px
        // turns yaw 35 to 33 and pitch -50 to -51.
        assertArrayEquals(new float[] { 35, -50, 1.5f }, cameraPose(renderer), 1e-3f);
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 302, 301));
        assertArrayEquals(new float[] { 33, -51, 1.5f }, cameraPose(renderer), 1e-3f);

        // The distance becomes 1.7 x 10 = 17 and both angles are kept.
        renderer.setMaxY(10);
        assertArrayEquals(new float[] { 33, -51, 17 }, cameraPose(renderer), 1e-3f);
    }

    /** The texture calls of the recorded ones (names and texture state), in order. */
    private List<String> textureCalls() {
        List<String> found = new ArrayList<String>();
        for (RecordingGL10.Call call : recorder.calls) {
            // Texture state calls take a single argument, GL_TEXTURE_2D or GL_TEXTURE_COORD_ARRAY,
            // which covers glEnable, glDisable and the client-state pair.
            boolean textureState = call.args.length == 1
                    && (call.intArg(0) == GL10.GL_TEXTURE_2D || call.intArg(0) == GL10.GL_TEXTURE_COORD_ARRAY);
            if (call.name.matches("glGenTextures|glBindTexture|glTexParameterf") || textureState) {
                found.add(call.name);
            }
        }
        return found;
    }

    @Test
    public void texturesLoadAndBindOnlyWhenEnabled() {
        // Neither init nor draw issues any texture call while texturing is off.
        AbsRenderObject textured = triangleItem(R.drawable.duck).getRenderObject();
        textured.init(recorder.gl, context);
        textured.draw(recorder.gl);
        // Disabled, the app's default.
        assertEquals(Arrays.asList(), textureCalls());

        // A fresh TextureManager and a fresh object are used, so this init runs with texturing on.
        TextureManager.mInstance = null;
        TextureManager.setEnabled(true);
        recorder.calls.clear();
        textured = triangleItem(R.drawable.duck).getRenderObject();
        textured.init(recorder.gl, context);
        // init generates one name, binds it and sets two parameters.
        assertEquals(Arrays.asList("glGenTextures", "glBindTexture", "glTexParameterf", "glTexParameterf"), textureCalls());
        // glGenTextures takes count, array and offset; args[1] is the array that the recorder's
        // counter fills.
        int name = ((int[]) recorder.calls("glGenTextures").get(0).args[1])[0];

        recorder.calls.clear();
        textured.draw(recorder.gl);
        // draw enables GL_TEXTURE_2D, binds the name from init, and enables the coordinate array
        // around a single glTexCoordPointer, then disables both.
        assertEquals(Arrays.asList("glEnable", "glBindTexture", "glEnableClientState", "glDisableClientState", "glDisable"), textureCalls());
        assertEquals(1, recorder.calls("glTexCoordPointer").size());
        assertEquals(name, recorder.calls("glBindTexture").get(0).intArg(1));
    }
}
