/*
 * Orbit camera driven by touch: one-finger drags change yaw and pitch by the pixel distance moved,
 * and a two-finger pinch changes mZoom, the distance along Z. setCamera loads a perspective
 * frustum into the projection matrix. getCameraMatrix builds the rotation-then-translation
 * transform from those values and returns its inverse for use as a view matrix.
 */
package com.melneren.ColladaViewer;

import android.opengl.Matrix;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public class Camera extends Animatable {
	
	/**
	 * Zoom change per squared pixel of pinch spread: spreading fingers from 100 to 200 px apart
	 * raises the square from 10000 to 40000, so mZoom drops by 30000 × 0.0005 = 15.
	 */
	private static final float ZOOM_FACTOR = 0.0005f;
	/**
	 * Angles in degrees, as android.opengl.Matrix.rotateM expects.
	 */
	private float mYaw;
	private float mPitch;
	
	private float mZoom;
	    
	private float[] mTransform;
	private float[] mInvertTransform;
	
	private float mLastX;
	private float mLastY;
	private float mLastPinchSquare;
	
	private boolean mPinchEnable;
	
	static String TAG = "Camera";

	private final static boolean DEBUG = false;
	
	
	
	public Camera(){
	  mYaw = 45.0f;
	  mPitch = -45.0f;
	  
	  mZoom = 10.0f;
      
      mTransform = new float[16];
      mInvertTransform = new float[16];
	}

	public boolean onTouchEvent(MotionEvent event) {
		
		float x = event.getX();
		float y = event.getY();
		
		
		int count = event.getPointerCount();
		float deltaX;
		float deltaY;
		
		float dX;
		float dY;
		
		float square;
		
		
		// Masking strips the pointer-index bits so ACTION_POINTER_DOWN matches whichever finger
		// went down.
		switch(event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
        	mLastX = x;
        	mLastY = y;
        	
        	break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A pinch starts only when exactly two fingers are down; the squared distance avoids a
            // square root.
            if(count == 2)       
            { 
            	mPinchEnable = true;

                dX = event.getX(0) - event.getX(1);
                dY = event.getY(0) - event.getY(1);
                mLastPinchSquare = ( dX * dX + dY * dY);
            }
            break;                
        case MotionEvent.ACTION_MOVE:
    		
    		if(mPinchEnable && 
    				( count == 2))
    		{
	            dX = event.getX(0) - event.getX(1);
	            dY = event.getY(0) - event.getY(1);
	            square = (dX * dX + dY * dY);
	            
	            mZoom -= (square - mLastPinchSquare) * ZOOM_FACTOR;
	            
	            mLastPinchSquare = square;       		        		
    		} 
    		else if (count == 1) {
    			
    			//Handle single touch when coming back from two touches events
    			if(mPinchEnable) {
    				mPinchEnable = false;
    				
        			mLastX = x;
        			mLastY = y;
        			
            		break;            	
            	}
    			
            	deltaX = event.getX() - mLastX;
            	deltaY = event.getY() - mLastY;
        		        		
            	// One degree per pixel moved; dragging right lowers the yaw.
            	mYaw -= deltaX;
            	
            	mPitch -= deltaY;
	            	
    		}
    		
        	mLastX = x;
        	mLastY = y;            	
        	break;
        	
        case MotionEvent.ACTION_UP:
        	break;
        }		
		
		return true;

	}  
	
    
	
	/**
	 * 
	 * setCamera
	 * position the camera
	 * 
	 * @param gl
	 * @param fovy
	 * @param aspect
	 * @param zNear
	 * @param zFar
	 */
    public void setCamera(GL10 gl, float fovy, float aspect, float zNear, float zFar)
    {   
        // Replaces the projection matrix; getCameraMatrix rebuilds mTransform from scratch on each
        // call.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        
        Matrix.setIdentityM(mTransform, 0);
        
    	// set position
    	Matrix.translateM(mTransform, 0, 0, 0, mZoom);

        
    	setPerspective(gl, fovy, aspect, zNear, zFar);      
    }	
	    
	public float[] getCameraMatrix() {
        Matrix.setIdentityM(mTransform, 0);
                
        Matrix.rotateM(mTransform, 0, mYaw, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(mTransform, 0, mPitch, 1.0f, 0.0f, 0.0f);        
        
        // set position
        Matrix.translateM(mTransform, 0, 0, 0, mZoom);
        
        // Inverting the camera's placement gives the matrix that moves the world into camera
        // space; the same array is reused and returned on each call.
        Matrix.invertM(mInvertTransform, 0, mTransform, 0);
        
        return mInvertTransform;
	}
	    
	private void setPerspective(GL10 gl, float fovy, float aspect, float zNear,float zFar) 
	{
		// Half of fovy in radians. For fovy 45, zNear 1 and aspect 1.5: ymax = tan(22.5°) ≈ 0.414
		// and xmax ≈ 0.621.
		double fov2 = (fovy * Math.PI) / 360.0;
	
	    float ymax = zNear * (float)(Math.tan(fov2));
	    float ymin = -ymax;
	    float xmin = ymin * aspect;
	    float xmax = ymax * aspect;
	 
	    gl.glFrustumf(xmin, xmax, ymin, ymax, zNear, zFar);
	}

	/**
	 * Places the camera at 1.7 times the model's largest Y, so maxY 10 gives mZoom 17; this
	 * overrides any earlier pinch zoom.
	 */
	public void setMaxY(float maxY) {
				
		mZoom = 1.7f * maxY;
	}	
}
