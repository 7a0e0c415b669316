/*
 * Holds the vertex data for one drawable mesh and issues the OpenGL ES 1.x calls that draw it.
 * Callers load data with setBuffers (16.16 fixed-point positions, RGBA colors, byte indices) or
 * with one of the setBuffersf overloads (float positions, normals, texture coordinates, short
 * indices). The call made last sets mUseFloatVertices, which picks the branch draw takes. An
 * optional Material set before init is initialised there and wraps every draw with preDraw and
 * postDraw.
 */
package com.melneren.ColladaViewer;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class AbsRenderObject {
	
	/**
	 * Draw-mode constants passed to glDrawElements as mDrawMode; LINES takes indices in pairs as
	 * segments, TRIANGLES takes them in threes.
	 */
	public final static int LINES = GL10.GL_LINES;
	public final static int TRIANGLES = GL10.GL_TRIANGLES;
	
	private String TAG = "AbsRenderObject";
	
	/**
	 * Set by whichever buffer setter ran last; true selects the float/short-index path in draw,
	 * false the fixed/byte-index path.
	 */
	private boolean mUseFloatVertices;
	private int mDrawMode = TRIANGLES;
	/**
	 * Number of indices handed to glDrawElements, not the number of distinct vertices.
	 */
	private int mVertexCount;
	
	private boolean mInitialized;	

	/**
	 * Buffers for the fixed-point path: positions and colors as 16.16 fixed ints, and indices as
	 * unsigned bytes, so at most 256 distinct vertices can be addressed.
	 */
	private IntBuffer mVertexBuffer;
	private IntBuffer mColorBuffer;
	private ByteBuffer mIndexBuffer;	
	
	/**
	 * Buffers for the float path; its indices are unsigned shorts, which can address up to 65536
	 * vertices.
	 */
	private FloatBuffer mVertexBufferf;
	private FloatBuffer mNormalBufferf;
	private FloatBuffer mTexcoordBufferf;
	private ShortBuffer mIndexBufferi;
	
    private Material mMaterial;
	
	
	/**
	 * Drawable resource ids for this object's visible and hidden states; they stay 0 unless a
	 * subclass assigns them.
	 */
	protected int mVisibleImageId;
	protected int mInvisibleImageId;
	
	
	
    /**
     * Copies the arrays into direct, native-order buffers that GL reads from native memory; all
     * three arrays must be non-null. Each position takes 3 ints and each color 4, so 6 vertices
     * need 18 position ints and 24 color ints.
     */
    public void setBuffers(int drawMode, int[] vertices, int[] colors, byte[] indices){
    	
    	mDrawMode = drawMode;
    	mUseFloatVertices = false;
    	
        // Four bytes per int element.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        
        mVertexBuffer = vbb.asIntBuffer();
        mVertexBuffer.put(vertices);
        mVertexBuffer.position(0);
        
        
        ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mColorBuffer = cbb.asIntBuffer();
        mColorBuffer.put(colors);
        mColorBuffer.position(0);

        
        // Single-byte indices need no byte order, so no order call is made for this buffer.
        mIndexBuffer = ByteBuffer.allocateDirect(indices.length);
        mIndexBuffer.put(indices);
        mIndexBuffer.position(0);
        
        mVertexCount = indices.length;
    }

    
    /**
     * Uses the given buffers directly; null buffers keep the previous ones.
     * @param vertices
     * @param normals
     * @param texcoord
     * @param indices
     * @param verticesCount
     */
    public void setBuffersf(FloatBuffer vertices, FloatBuffer normals, FloatBuffer texcoord, ShortBuffer indices, int verticesCount){
    	
    	// This overload always draws triangles and keeps the caller's buffers as they are, so
    	// their positions must already be at the start.
    	mDrawMode = GL10.GL_TRIANGLES;
    	mUseFloatVertices = true;
    	
		if(vertices != null)
			mVertexBufferf = vertices;    	
    	
		if(normals != null)
			mNormalBufferf = normals;
    	        
		if(texcoord != null)
			mTexcoordBufferf = texcoord;
    	
        if(indices != null)
        	mIndexBufferi = indices;
       
        // The count is set even when indices is null, so it can change while the old index buffer
        // is kept.
        mVertexCount = verticesCount;
    }    
    
    /**
     * Copies the given arrays into direct buffers; null arrays keep the previous buffers.
     */
    public void setBuffersf(int drawMode, float[] vertices, float[] normals, float[] texcoord, int[] colors, short[] indices){
    	
    	mDrawMode = drawMode;
    	mUseFloatVertices = true;
    	
		if(vertices != null) {
			ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			mVertexBufferf = vbb.asFloatBuffer();
			mVertexBufferf.put(vertices);
			mVertexBufferf.position(0);
		}
    	
		if(normals != null) {
	        ByteBuffer nbb = ByteBuffer.allocateDirect(normals.length * 4);
	        nbb.order(ByteOrder.nativeOrder());
	        mNormalBufferf = nbb.asFloatBuffer();
	        mNormalBufferf.put(normals);
	        mNormalBufferf.position(0);
		}
    	        
		if(texcoord != null) {
	        ByteBuffer nbb = ByteBuffer.allocateDirect(texcoord.length * 4);
	        nbb.order(ByteOrder.nativeOrder());
	        mTexcoordBufferf = nbb.asFloatBuffer();
	        mTexcoordBufferf.put(texcoord);
	        mTexcoordBufferf.position(0);
		}
    	
    	if(colors != null) {
	        ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
	        cbb.order(ByteOrder.nativeOrder());
	        mColorBuffer = cbb.asIntBuffer();
	        mColorBuffer.put(colors);
	        mColorBuffer.position(0);
    	}
    	
        if(indices != null) {
        	// Two bytes per short index.
        	ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
            ibb.order(ByteOrder.nativeOrder());
            
            mIndexBufferi = ibb.asShortBuffer();
        	mIndexBufferi.put(indices);
        	mIndexBufferi.position(0);
        	// Unlike the other float overload, the count changes only when new indices arrive;
        	// with null indices the previous count stays.
        	mVertexCount = indices.length;
        }
    }
    
    public void setMaterial(Material material) {
    	mMaterial = material;    	
    }
    
    /**
     * Runs on the GL thread before drawing so the material can set up its GL state; isInitialized
     * reports whether it has run.
     */
    protected void init(GL10 gl, Context context) {
    	
    	if(mMaterial != null)
    		mMaterial.init(gl, context);
    	
    	mInitialized = true;
    }
    
    
    protected boolean isInitialized() {
    	return mInitialized;
    }
    
    public void draw(GL10 gl){                

    	// Texture coordinates are only handed to GL when the material says it uses a texture.
    	boolean useTexture = false;
    	if(mMaterial!=null) {
            mMaterial.preDraw(gl);
            useTexture = mMaterial.useTexture();
    	}
    	
        if(mUseFloatVertices) {
        	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            // Three floats per position, tightly packed (stride 0).
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBufferf);


            if(mNormalBufferf != null) {
            	gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
            	gl.glNormalPointer(GL10.GL_FLOAT, 0, mNormalBufferf);

            }
            
            if(useTexture && mTexcoordBufferf != null) {
            	gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexcoordBufferf);
            }
            
            // draw using the short index buffer
            gl.glDrawElements(mDrawMode, mVertexCount, GL10.GL_UNSIGNED_SHORT, mIndexBufferi);
            
        } else {
        	// Fixed path: positions are 16.16 fixed-point ints, three per vertex.
        	gl.glVertexPointer(3, GL10.GL_FIXED, 0, mVertexBuffer);  
        	
        	if(mColorBuffer != null) {
                gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
                gl.glColorPointer(4, GL10.GL_FIXED, 0, mColorBuffer);
        	}
        	
            // draw using the byte index buffer
            gl.glDrawElements(mDrawMode, mVertexCount, GL10.GL_UNSIGNED_BYTE, mIndexBuffer); 
        }
        

        

        // Material cleanup runs after the geometry is drawn; the normal and color arrays enabled
        // above are then switched off so they do not carry over into the next object's draw.
        if(mMaterial!=null)        
        	mMaterial.postDraw(gl); 
        

        if(mNormalBufferf != null)
	        // disable normal support
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);        
        
        if(mColorBuffer != null)
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);     
    }
    
       
    /**
     * Returns the TAG string; Cube overrides this with its own tag.
     */
    public String getDescription() {
    	return TAG;
    }

    
	public int getVisibleImageId() {
		return mVisibleImageId;
	}
	
	public int getInvisibleImageId() {
		return mInvisibleImageId;
	}	

}
