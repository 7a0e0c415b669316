/*
 * Holds one primitive's texture resource and wraps its drawing with fixed lighting and optional
 * texturing. setTexture stores a resource id, init loads it through the shared TextureManager, and
 * preDraw and postDraw bracket each draw, turning lighting and the texture on and then off again.
 * A resource id of 0 means no texture, so every texture step is skipped.
 */
package com.melneren.ColladaViewer;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class contains material information of a primitive (i.e., texture etc.)
 */
public class Material {
    private int mTextureResId;
    private TextureManager mTextureManager;
    private int mTextureId;

    Material() {
    }

    public void init(GL10 gl, Context context) {

        // mTextureManager is only assigned here, so init must run before preDraw or postDraw
        // whenever a texture has been set.
        if (mTextureManager == null) {
            mTextureManager = TextureManager.getInstance(gl, context);
        }

        if (mTextureResId != 0) {
            mTextureId = mTextureManager.loadTexture(mTextureResId);
        }
    }

    public void preDraw(GL10 gl) {
        gl.glEnable(GL10.GL_LIGHTING);

        gl.glEnable(GL10.GL_LIGHT0);

        // Set material properties
        float[] rgba = {0.6f, 0.6f, 0.6f, 1.0f};
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, rgba, 0);
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, rgba, 0);


        // Define light's parameters
        float[] lightAmbient = {0.6f, 0.6f, 0.6f, 1.0f};
        float[] lightDiffuse = {0.6f, 0.6f, 0.6f, 1.0f};
        // A w of 0 makes LIGHT0 a directional light coming from the +Y direction rather than a
        // point light.
        float[] lightPosition = {0.0f, 3.0f, 0.0f, 0.0f};
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuse, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPosition, 0);


        if (mTextureResId != 0) {
            mTextureManager.preDraw(mTextureId);
        }
    }

    public void postDraw(GL10 gl) {
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisable(GL10.GL_LIGHT0);

        if (mTextureResId != 0) {
            mTextureManager.postDraw();
        }

    }

    public void setTexture(int texResId) {
        mTextureResId = texResId;
    }

    public boolean useTexture() {
        return (mTextureResId != 0);
    }
}
