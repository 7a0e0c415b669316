/*
 * Three line segments from the origin along X, Y and Z, colored red, green and blue, drawn through
 * the fixed-point buffers.
 */
package com.melneren.ColladaViewer;

class Axis extends AbsRenderObject {

	
	public Axis() {
		 
		// In 16.16 fixed point 0x100000 is 16.0, so each axis line is 16 units long.
		int one = 0x100000;
		
		int vertices[] = {
				0,0,0,
				one,0,0,
				0,0,0,
				0,one,0,
				0,0,0,
				0,0,one
		};
		

		
		int colors[] = {
				one,0,0,one,
				one,0,0,one,
				0,one,0,one,
				0,one,0,one,
				0,0,one,one,
				0,0,one,one
		};
		
		
		byte indices[] = {
				0,1,2,3,4,5
		};
		
		
		super.setBuffers(LINES, vertices, colors, indices);		
	}	
}
