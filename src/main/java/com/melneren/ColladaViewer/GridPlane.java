/*
 * Builds a fixed grid of 16 line segments on the y = 0 plane and passes them to AbsRenderObject
 * drawn as GL_LINES. Eight lines run along x at z = ±1 to ±4, and eight run along z at x = ±1 to
 * ±4; each spans -4 to 4 and there is none at 0. Every segment uses two vertices of three ints
 * each, giving 96 values. All 32 vertices share one opaque grey, and the indices are simply 0 to
 * 31.
 */
package com.melneren.ColladaViewer;

import javax.microedition.khronos.opengles.GL10;

class GridPlane extends AbsRenderObject
{
	private int mVertices[];
	private int mColors[];
	private byte mIndices[];

	public GridPlane()
	{
		mVertices = new int[96];
		mColors = new int[128];
		mIndices = new byte[32];

		// one is 65536, which is 1.0 when the ints are read as 16.16 fixed point.
		int one = 65536;

		// Lines along x at negative z
		for (int i = 1; i < 5; i++)
		{
			// Six ints per segment; i = 2 gives base 6 and the endpoints (4,0,-2) and (-4,0,-2).
			int base = (i - 1) * 6;
			mVertices[base + 0] = one * 4;
			mVertices[base + 1] = 0;
			mVertices[base + 2] = -one * i;
			mVertices[base + 3] = -one * 4;
			mVertices[base + 4] = 0;
			mVertices[base + 5] = -one * i;
		}

		// Lines along x at positive z
		for (int i = 1; i < 5; i++)
		{
			int base = (i - 1) * 6 + 24;
			mVertices[base + 0] = one * 4;
			mVertices[base + 1] = 0;
			mVertices[base + 2] = one * i;
			mVertices[base + 3] = -one * 4;
			mVertices[base + 4] = 0;
			mVertices[base + 5] = one * i;
		}

		// Lines along z at positive x
		for (int i = 1; i < 5; i++)
		{
			int base = (i - 1) * 6 + 48;
			mVertices[base + 0] = one * i;
			mVertices[base + 1] = 0;
			mVertices[base + 2] = one * 4;
			mVertices[base + 3] = one * i;
			mVertices[base + 4] = 0;
			mVertices[base + 5] = -one * 4;
		}

		// Lines along z at negative x
		for (int i = 1; i < 5; i++)
		{
			int base = (i - 1) * 6 + 72;
			mVertices[base + 0] = -one * i;
			mVertices[base + 1] = 0;
			mVertices[base + 2] = one * 4;
			mVertices[base + 3] = -one * i;
			mVertices[base + 4] = 0;
			mVertices[base + 5] = -one * 4;
		}

		// Colors

		for (int i = 0, color = one >> 2; i < 32; i++)
		{
			mColors[i * 4 + 0] = color;
			mColors[i * 4 + 1] = color;
			mColors[i * 4 + 2] = color;
			mColors[i * 4 + 3] = one; // Opaque
		}

		// Indices
		for (int i = 0; i < 32; i++)
			mIndices[i] = (byte) i;

		// With GL_LINES, each consecutive pair of indices forms one segment.
		super.setBuffers(GL10.GL_LINES, mVertices, mColors, mIndices);
	}

}
