/*
 * A cube of side 2 centered at the origin with per-vertex colors, drawn through the fixed-point
 * buffers.
 */
package com.melneren.ColladaViewer;

import android.content.Context;

public class Cube extends AbsRenderObject {

	private String TAG = "Cube";
	 	
	public Cube(Context context) {
		
		super();
		
		// Image ids for this object's visible and disabled states.
		mVisibleImageId = R.drawable.cube_normal;
		mInvisibleImageId = R.drawable.cube_disabled;
		
		// 0x10000 is 1.0 in 16.16 fixed point, so the corners sit at ±1; one_2 (0x8000) is 0.5.
		int one = 0x10000;
		int vertices[] = {
				-one,-one,-one,
				one,-one,-one,
				one,one,-one,
				-one,one,-one,
				-one,-one, one,
				one,-one, one,
				one,one, one,
				-one,one, one
		};
		
		
		int one_2 = 0x08000;
		int[] colors = {
                0,  0,  0,  one,
                one_2,  0,  0,  one,
                one_2,  one_2,  0,  one,
                0,  one_2,  0,  one,
                0,  0,  one_2,  one,
                one_2,  0,  one_2,  one,
                one_2,  one_2,  one_2,  one,
                0,  one_2,  one_2,  one
		};
		
		
		
		// Twelve triangles, two per face, each listing three of the eight corner indices.
		byte indices[] = {
				5,4,0,  1,5,0, 6,5,1, 2,6,1,
				7,6,2, 3,7,2, 4,7,3, 0,4,3,
				6,7,4, 5,6,4, 1,0,3, 2,1,3
		};
		
		
		
		super.setBuffers(TRIANGLES, vertices, colors, indices);
		
	}
	
	
	@Override
	public String getDescription() {
		return TAG;
	}
	
}
