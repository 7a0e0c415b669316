/*
 * A list entry that pairs a render object with its own translate, rotate and scale arrays, a
 * checked flag and a visible flag. setChecked updates Database's static selected count only when
 * the flag actually changes. The visible flag decides which of the render object's two image ids
 * getImageId returns. The float-argument transform setters add deltas to the stored values rather
 * than replace them, while copy shares the render object but clones the transform arrays.
 */
package com.melneren.ColladaViewer;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * An entry of the Database: a render object together with its translate, rotate and scale values.
 */
public class DatabaseItem implements Transform
{

	public long mId;

	public String mName;

	public AbsRenderObject mRenderObject;

	public int mImageID;

	/**
	 * Change this through setChecked so Database's selected count stays correct; writing the field
	 * directly skips that count.
	 */
	public boolean mChecked;

	/**
	 * Visible is used to switch between the "visible" and "invisible" images on an item.
	 */
	public boolean mVisible = true;

	/**
	 * The transform values.
	 */
	public float[] mTranslate = { 0.0f, 0.0f, 0.0f };
	public float[] mRotate = { 0.0f, 0.0f, 0.0f };
	public float[] mScale = { 1.0f, 1.0f, 1.0f };

	private Context mContext;

	public DatabaseItem(Context context, long id, int drawableID, String name)
	{
		this.mContext = context;
		this.mId = id;
		this.mName = name;
		this.mChecked = false;

		// Every item starts with a Cube, and its image id is taken from that cube; setRenderObject
		// can replace it afterwards.
		mRenderObject = new Cube(context);
		this.mImageID = mRenderObject.getVisibleImageId();
	}

	public void setChecked(boolean checked)
	{
		if (!mChecked && checked)
		{
			Database.IncrementSelectedCount();
		}
		else if (mChecked && !checked)
		{
			Database.DecrementSelectedCount();
		}

		this.mChecked = checked;
	}

	/**
	 * Copies the first three values into the existing array, so anything already holding
	 * mTranslate sees the change; t needs at least three entries.
	 */
	public void setTranslate(float[] t)
	{
		mTranslate[0] = t[0];
		mTranslate[1] = t[1];
		mTranslate[2] = t[2];
	}

	@Override
	public float[] getTranslate()
	{
		// Returns the live array, so a caller that writes to it moves the item.
		return mTranslate;
	}

	@Override
	public float[] getRotate()
	{
		return mRotate;
	}

	@Override
	public float[] getScale()
	{
		return mScale;
	}

	@Override
	public void setTranslate(float x, float y, float z)
	{
		// Relative, with y inverted: (0,0,0) moved by (1,2,0) becomes (1,-2,0).
		mTranslate[0] += x;
		mTranslate[1] -= y;
		mTranslate[2] += z;
	}

	@Override
	public void setRotate(float x, float y, float z)
	{
		// Same sign pattern as translation: x and z are added and y is subtracted.
		mRotate[0] += x;
		mRotate[1] -= y;
		mRotate[2] += z;
	}

	@Override
	public void setScale(float x, float y, float z)
	{
		// All three scale factors are added: (1,1,1) with (0.5,0.5,0.5) gives (1.5,1.5,1.5).
		mScale[0] += x;
		mScale[1] += y;
		mScale[2] += z;
	}

	public AbsRenderObject getRenderObject()
	{
		return mRenderObject;
	}

	public void setRenderObject(AbsRenderObject renderObject)
	{
		this.mRenderObject = renderObject;
	}

	public String getDescription()
	{
		return mRenderObject.getDescription();
	}

	public void setVisible(boolean visible)
	{
		mVisible = visible;
	}

	public boolean isVisible()
	{
		return mVisible;
	}

	/**
	 * @return Integer containing the ID of the appropriate "visible" image.
	 */
	public int getImageId()
	{
		return (mVisible) ? mRenderObject.getVisibleImageId() : mRenderObject.getInvisibleImageId();
	}

	public void draw(GL10 gl)
	{
		mRenderObject.draw(gl);
	}

	public DatabaseItem copy()
	{
		// The copy gets a fresh id from Database.getNewId; the Cube built by the constructor is
		// replaced on the next lines.
		DatabaseItem newCopy = new DatabaseItem(mContext, Database.getNewId(), 0, mName);

		newCopy.mImageID = this.mImageID;
		// The render object is shared between the original and the copy, but the transform arrays
		// are cloned so each can move on its own. The copy starts unchecked and visible.
		newCopy.mRenderObject = this.mRenderObject;
		newCopy.mContext = this.mContext;

		newCopy.mTranslate = this.mTranslate.clone();
		newCopy.mRotate = this.mRotate.clone();
		newCopy.mScale = this.mScale.clone();

		return newCopy;
	}
}
