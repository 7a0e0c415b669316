package com.melneren.ColladaViewer;

public class Triangles extends AbsRenderObject {
    private String TAG = "Triangles";

    public Triangles() {
        mVisibleImageId = R.drawable.cube_normal;
        mInvisibleImageId = R.drawable.cube_disabled;

        // The values are 16.16 fixed point, so 0x10000 is 1.0 and 0x8000 is 0.5.
        int one = 0x10000;
        // These are the eight cube corners, three coordinates each, with z = -1 for indices 0-3
        // and z = +1 for indices 4-7.
        int vertices[] = {
                -one, -one, -one,
                one, -one, -one,
                one, one, -one,
                -one, one, -one,
                -one, -one, one,
                one, -one, one,
                one, one, one,
                -one, one, one};

        // Each vertex has four RGBA components, giving 8 × 4 = 32 entries. Unset slots stay 0, so
        // every alpha (every fourth entry) is 1.0.
        int colors[] = new int[32];
        colors[3] = one;
        colors[4] = 0x8000;
        colors[7] = one;
        colors[8] = 0x8000;
        colors[9] = 0x8000;
        colors[11] = one;
        colors[13] = 0x8000;
        colors[15] = one;
        colors[18] = 0x8000;
        colors[19] = one;
        colors[20] = 0x8000;
        colors[22] = 0x8000;
        colors[23] = one;
        colors[24] = 0x8000;
        colors[25] = 0x8000;
        colors[26] = 0x8000;
        colors[27] = one;
        colors[29] = 0x8000;
        colors[30] = 0x8000;
        colors[31] = one;

        // There are 12 triangles for 6 faces, giving 36 indices. Any slot left unset is index 0,
        // such as indices[0] in the triangle 0, 4, 5.
        byte indices[] = new byte[36];
        indices[1] = 4;
        indices[2] = 5;

        indices[4] = 5;
        indices[5] = 1;

        indices[6] = 1;
        indices[7] = 5;
        indices[8] = 6;

        indices[9] = 1;
        indices[10] = 6;
        indices[11] = 2;

        indices[12] = 2;
        indices[13] = 6;
        indices[14] = 7;

        indices[15] = 2;
        indices[16] = 7;
        indices[17] = 3;

        indices[18] = 3;
        indices[19] = 7;
        indices[20] = 4;

        indices[21] = 3;
        indices[22] = 4;

        indices[24] = 4;
        indices[25] = 7;
        indices[26] = 6;

        indices[27] = 4;
        indices[28] = 6;
        indices[29] = 5;

        indices[30] = 3;

        indices[32] = 1;
        indices[33] = 3;

        indices[34] = 1;
        indices[35] = 2;

        super.setBuffers(4, vertices, colors, indices);
    }

    @Override
    public String getDescription() {
        return TAG;
    }

}
