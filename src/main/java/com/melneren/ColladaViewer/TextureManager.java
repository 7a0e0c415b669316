/*
 * Shares one texture loader per process: getInstance keeps the GL and Context from its first call
 * and ignores the arguments of later calls. loadTexture decodes a bitmap resource into a new
 * linearly filtered GL texture, and preDraw and postDraw switch texturing and the texture
 * coordinate array on and off around a draw. Every step is skipped while the static sEnabled flag
 * is false, which it is until setEnabled(true) runs.
 */
package com.melneren.ColladaViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
    static TextureManager mInstance;
    private static boolean sEnabled;
    /**
     * One-slot array that glGenTextures writes into; each load overwrites the previous name.
     */
    int[] mTextures = new int[1];
    private GL10 mGL;
    private Context mContext;

    TextureManager() {
    }

    public static TextureManager getInstance(GL10 gl, Context context) {
        if (mInstance == null) {
            mInstance = new TextureManager();
            mInstance.mGL = gl;
            mInstance.mContext = context;
        }
        return mInstance;

    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public int loadTexture(int texResId) {
        if (!sEnabled)
            return -1;

        // Load bitmap from resource
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                texResId);

        // Generate 1 texture
        mGL.glGenTextures(1, mTextures, 0);
        mGL.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[0]);

        mGL.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        mGL.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        return mTextures[0];
    }

    public void preDraw(int id) {
        if (!sEnabled)
            return;

        mGL.glEnable(GL10.GL_TEXTURE_2D);
        // Binds mTextures[0], the name from the latest loadTexture call, not the id argument.
        mGL.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[0]);
        mGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    public void postDraw() {
        if (!sEnabled)
            return;

        mGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        mGL.glDisable(GL10.GL_TEXTURE_2D);
    }

}
