/*
 * A single shared list of DatabaseItem entries, created lazily by getInstance, which seeds it with
 * one Cube item. Static counters hand out item ids and track how many items are checked. addItem,
 * removeItem, deleteSelected and DatabaseItem.setChecked all adjust the checked count to keep it
 * in step with the list. The class also remembers one highlighted item, which is cleared when that
 * item is deleted.
 */
package com.melneren.ColladaViewer;

import android.content.Context;

import java.util.ArrayList;

public class Database
{

	private ArrayList<DatabaseItem> mArray;
	static Database mInstance;
	private DatabaseItem mHighlightedItem;

	/**
	 * Ids come from a post-increment, so the first is 0 and each call returns the next number.
	 */
	static long mIdCounter = 0;

	/**
	 * Static count of checked items; code outside this class must go through
	 * DatabaseItem.setChecked or the methods here to keep it accurate.
	 */
	static int mSelectedCount = 0;

	public Database()
	{
		mArray = new ArrayList<DatabaseItem>();
	}

	public static void IncrementSelectedCount()
	{
		mSelectedCount++;
	}

	public static void DecrementSelectedCount()
	{
		mSelectedCount--;
	}

	static int getSelectedCount()
	{
		return mSelectedCount;
	}

	public static Database getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new Database();

			// The loop runs once, creating "Item 0" with id 0 and a Cube render object.
			for (int i = 0; i < 1; i++)
			{
				DatabaseItem item = new DatabaseItem(context, mIdCounter++, R.drawable.cube, "Item " + i);

				item.setRenderObject(new Cube(context));

				mInstance.addItem(item);

			}
		}

		return mInstance;
	}

	public static long getNewId()
	{
		return mIdCounter++;
	}

	public int getDatabaseCount()
	{
		return mArray.size();
	}

	public DatabaseItem getItem(int pos)
	{
		// A pos at or past the end throws here; a negative pos reaches ArrayList.get, which throws
		// IndexOutOfBoundsException.
		if (pos >= mArray.size())
		{
			throw new ArrayIndexOutOfBoundsException();
		}

		return mArray.get(pos);
	}

	public void addItem(DatabaseItem item)
	{
		// Locks on the singleton, so getInstance must have run first; otherwise mInstance is null
		// and synchronized throws NullPointerException.
		synchronized (mInstance)
		{
			if (item.mChecked)
			{
				mSelectedCount++;
			}

			mArray.add(item);
		}
	}

	public void removeItem(int pos)
	{
		if (pos >= mArray.size())
		{
			throw new ArrayIndexOutOfBoundsException();
		}

		synchronized (mInstance)
		{
			if (mArray.get(pos).mChecked)
			{
				mSelectedCount--;
			}

			mArray.remove(pos);
		}
	}

	public boolean isEmpty()
	{
		return mArray.isEmpty();
	}

	public void deleteSelected()
	{
		// Checked items are gathered first and removed together afterwards, because removing from
		// mArray while iterating over it would throw ConcurrentModificationException.
		ArrayList<DatabaseItem> list = new ArrayList<DatabaseItem>();

		for (DatabaseItem item : mArray)
		{
			if (item.mChecked)
			{
				mSelectedCount--;

				list.add(item);

				// just in case we've deleted the currently highlighted item
				if (item == mHighlightedItem)
				{
					mHighlightedItem = null;
				}
			}
		}

		synchronized (mInstance)
		{
			mArray.removeAll(list);
		}
	}

	public long getId(int pos)
	{
		return mArray.get(pos).mId;
	}

	public void setHighlighted(DatabaseItem item)
	{
		mHighlightedItem = item;
	}

	public DatabaseItem getHighlighted()
	{
		return mHighlightedItem;
	}

	public void clear()
	{
		mArray.clear();
		mSelectedCount = 0;
		mHighlightedItem = null;
	}
}
