/*
 * Declares set and get pairs for an object's translation, rotation and scale, each given as x, y,
 * z.
 */
package com.melneren.ColladaViewer;

public interface Transform {
    public void setTranslate(float x, float y, float z);

    public float[] getTranslate();

    public void setRotate(float x, float y, float z);

    public float[] getRotate();

    public void setScale(float x, float y, float z);

    public float[] getScale();
}
