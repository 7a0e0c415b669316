package com.melneren.ColladaViewer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class Renderer implements GLSurfaceView.Renderer {
    static String TAG = "Renderer";
    private GridPlane mGridPlane;

    private Database mDatabase;

    private Camera mCamera = new Camera();
    private Axis mAxis;

    private Context mContext;

    private boolean mTranslucentBackground;

    public Renderer(Context context, boolean useTranslucentBackground) {
        mDatabase = Database.getInstance(context);
        mTranslucentBackground = useTranslucentBackground;
        mAxis = new Axis();
        mGridPlane = new GridPlane();
        mContext = context;
    }

    /**
     * Touch input only moves the camera; the objects themselves are not changed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mCamera.onTouchEvent(event);
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // Clear the screen and depth buffers
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Select and reset the modelview matrix
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Apply the View & Camera transformations
        gl.glLoadMatrixf(mCamera.getCameraMatrix(), 0);

        mGridPlane.draw(gl);
        mAxis.draw(gl);

        // Enable the vertex state
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // The database is locked for the whole loop so the item count cannot change while items
        // are drawn.
        synchronized (mDatabase) {
            int count = mDatabase.getDatabaseCount();

            for (int i = 0; i < count; i++) {

                DatabaseItem item = mDatabase.getItem(i);

                if (item.isVisible()) {

                    // Items added after onSurfaceCreated are initialized lazily on their first
                    // visible frame.
                    if (!item.mRenderObject.isInitialized())
                        item.mRenderObject.init(gl, mContext);

                    // Save the current matrix
                    gl.glPushMatrix();

                    // Transformation
                    float[] trans = item.getTranslate();
                    gl.glTranslatef(trans[0], trans[1], trans[2]);

                    float[] scale = item.getScale();
                    gl.glScalef(scale[0], scale[1], scale[2]);

                    // Draw the object
                    item.draw(gl);

                    // Restore the last matrix
                    gl.glPopMatrix();
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Sets the current view port to the new size.
        gl.glViewport(0, 0, width, height);

        // The ratio would be infinite if the height were 0.
        float ratio = (float) width / height;
        float zNear = 0.1f;
        float zFar = 1000;
        float viewAngle = 90;

        // Setup the camera
        mCamera.setCamera(gl, viewAngle, ratio, zNear, zFar);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // A new GL surface invalidates earlier GL objects, so every item is initialized again
        // here.
        synchronized (mDatabase) {
            int count = mDatabase.getDatabaseCount();

            for (int i = 0; i < count; i++) {
                DatabaseItem item = mDatabase.getItem(i);
                item.mRenderObject.init(gl, mContext);
            }
        }

        // Dither is enabled by default, we don't need it
        gl.glDisable(GL10.GL_DITHER);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        // If we want a translucent background, tell the GPU to render the pixels
        // with an alpha channel for the background
        if (mTranslucentBackground)
            gl.glClearColor(0, 0, 0, 0);
        else
            gl.glClearColor(0, 0, 0, 1);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LESS);

        gl.glFrontFace(GL10.GL_CCW);
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Back faces are culled, so geometry must wind counter-clockwise, as set by glFrontFace,
        // to be visible.
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glCullFace(GL10.GL_BACK);
    }

    public void setMaxY(float max){
        mCamera.setMaxY(max);
    }

}
