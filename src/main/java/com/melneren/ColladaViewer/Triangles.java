/*
 * Builds a cube centred at the origin with corners at plus or minus one, as an indexed triangle
 * mesh with one colour per corner, and hands its buffers to AbsRenderObject.
 */
package com.melneren.ColladaViewer;

public class Triangles extends AbsRenderObject {
    private String TAG = "Triangles";

    public Triangles() {
        mVisibleImageId = R.drawable.cube_normal;
        mInvisibleImageId = R.drawable.cube_disabled;

        // 0x10000 is 1.0 in 16.16 fixed point, so half (0x8000) is 0.5.
        int one = 0x10000;
        int vertices[] = {
                -one, -one, -one,
                one, -one, -one,
                one, one, -one,
                -one, one, -one,
                -one, -one, one,
                one, -one, one,
                one, one, one,
                -one, one, one};

        // Each vertex has four RGBA components, and every alpha is 1.0.
        int half = 0x8000;
        int colors[] = {
                0, 0, 0, one,
                half, 0, 0, one,
                half, half, 0, one,
                0, half, 0, one,
                0, 0, half, one,
                half, 0, half, one,
                half, half, half, one,
                0, half, half, one};

        // There are 12 triangles for 6 faces, giving 36 indices.
        byte indices[] = {
                0, 4, 5, 0, 5, 1, 1, 5, 6, 1, 6, 2,
                2, 6, 7, 2, 7, 3, 3, 7, 4, 3, 4, 0,
                4, 7, 6, 4, 6, 5, 3, 0, 1, 3, 1, 2};

        // The first six indices, 0 4 5 and 0 5 1, join corners that all have y = -1, forming the
        // bottom face.
        super.setBuffers(TRIANGLES, vertices, colors, indices);
    }

    @Override
    public String getDescription() {
        return TAG;
    }

}
