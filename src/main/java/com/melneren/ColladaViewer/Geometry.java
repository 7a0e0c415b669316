/*
 * Stores mesh data parsed from COLLADA: sources of value tokens keyed by bare id, the inputs of
 * the vertices element keyed by semantic, and a list of Triangles groups. Inputs and indices
 * always go to the last Triangles added, so addTriangles must come first. When a group receives
 * its indices, it de-indexes them. Each vertex's tuple of per-input indices is deduplicated and
 * given one new index, and matching position, normal and texcoord arrays are built. The getters
 * return these de-indexed arrays when a group's stride is above 1, and otherwise return raw source
 * arrays found through the inputs.
 */
package com.melneren.ColladaViewer;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class Geometry
{
	private static final String TAG = "Geometry";

	public String mPositionSource;
	public String mNormalSource;
	public String mTexcoordSource;

	public String mVertexSource;

	/**
	 * Inputs from the vertices element, stored with offset -1 because they carry no column in the
	 * p index stream.
	 */
	public HashMap<String, Input> mVerticesInputMap;
	/**
	 * Keyed by the source id without a leading '#'; values remain unparsed string tokens.
	 */
	public HashMap<String, Source> mSourceMap;

	public ArrayList<Triangles> mTrianglesArray;

	public Geometry()
	{
		mVerticesInputMap = new HashMap<String, Input>();
		mSourceMap = new HashMap<String, Source>();

		mTrianglesArray = new ArrayList<Triangles>();
	}

	public void addInput(String semantic, String source, int offset)
	{
		Input input = new Input(semantic, source, offset);

		// Add this to the last entry
		int trianglesCount = mTrianglesArray.size();
		// Throws IndexOutOfBoundsException if no triangles have been added yet; each input also
		// widens the stride of that same group.
		mTrianglesArray.get(trianglesCount - 1).addInput(input);
		mTrianglesArray.get(trianglesCount - 1).addStride(offset);
	}

	public void addVerticesInput(String semantic, String source)
	{
		Input input = new Input(semantic, source, -1);

		mVerticesInputMap.put(semantic, input);
	}

	public void addSource(String id, String[] array)
	{
		Source source = new Source(id, array);

		mSourceMap.put(id, source);
	}

	public void addTriangles(String material, int count)
	{
		Triangles t = new Triangles(material, count);

		mTrianglesArray.add(t);
	}

	public void setTrianglesIndices(String[] indicesArray)
	{
		int trianglesCount = mTrianglesArray.size();

		// Setting the indices triggers de-indexing, so the group's inputs must already be present.
		mTrianglesArray.get(trianglesCount - 1).setIndicesArray(indicesArray);
	}

	/**
	 * For a stride of 1, the input is looked up first in the group and then in vertices. Its
	 * source reference loses the '#' and is resolved to the raw array. For example, with a single
	 * VERTEX input, POSITION is found only among the vertices inputs. The result is null if the
	 * semantic or its source is missing.
	 */
	public String[] getSemanticArray(int i, String semantic)
	{
		if (mTrianglesArray.get(i).stride > 1)
		{
			return mTrianglesArray.get(i).getSemanticArray(semantic);
		}
		else
		{
			String[] array = null;
			Input input = mTrianglesArray.get(i).mInputMap.get(semantic);

			// If we can't find the semantic in the triangles input values,
			// then search under the vertices
			if (input == null)
			{
				input = mVerticesInputMap.get(semantic);
			}

			if (input != null)
			{
				String sourceId = input.source.substring(1);
				Source source = mSourceMap.get(sourceId);
				if (source != null)
				{
					array = source.array;
				}
			}

			return array;
		}
	}

	public ArrayList<Triangles> getTrianglesArray()
	{
		return mTrianglesArray;
	}

	public String[] getIndicesArray(int i)
	{
		return (mTrianglesArray.get(i).stride > 1) ? mTrianglesArray.get(i).mDeindexedIndices : mTrianglesArray.get(i).indicesArray;
	}

	public int getIndicesCount(int i)
	{
		return (mTrianglesArray.get(i).stride > 1) ? mTrianglesArray.get(i).mDeindexedIndicesCount : mTrianglesArray.get(i).indicesCount;
	}

	public class Triangles
	{
		/**
		 * One vertex's index tuple, one string per input offset. Comparison is by string, element
		 * by element, over this tuple's length; de-indexing relies only on equality, and all
		 * tuples there have stride entries.
		 */
		public class VertexData implements Comparable<VertexData>
		{
			public ArrayList<String> mData;

			public VertexData()
			{
				mData = new ArrayList<String>();
			}

			@Override
			public int compareTo(VertexData another)
			{
				int comp;

				for (int i = 0, l = mData.size(); i < l; i++)
				{
					comp = mData.get(i).compareTo(another.mData.get(i));

					if (0 != comp)
					{
						return comp;
					}
				}

				return 0;
			}

			public boolean equals(Object who)
			{
				if (!(who instanceof VertexData))
				{
					return false;
				}

				VertexData other = (VertexData) who;

				for (int i = 0, l = mData.size(); i < l; i++)
				{
					int comp = mData.get(i).compareTo(other.mData.get(i));

					if (0 != comp)
					{
						return false;
					}
				}

				return true;
			}

			public String toString()
			{
				String output = "[";
				for (int i = 0, l = mData.size(); i < l; i++)
				{
					output += mData.get(i) + " ";
				}
				output += "]";
				return output;
			}
		}

		public String[] indicesArray;
		public int indicesCount;

		public HashMap<String, Input> mInputMap;
		public String material;
		public int count;

		public Source mPositionSource;
		public Source mNormalSource;
		public Source mTexcoordSource;

		/**
		 * Highest input offset seen so far; stride, one more than that, is the number of indices
		 * per vertex in p. Offsets 0, 1 and 2 give a stride of 3.
		 */
		public int maxInputOffset;
		public int stride;

		public String[] mDeindexedIndices;
		public int mDeindexedIndicesCount;

		public String[] mDeindexedPosition;
		public String[] mDeindexedNormal;
		public String[] mDeindexedTexcoord;

		public int mMaxY;
		
		Triangles(String material, int count)
		{
			mInputMap = new HashMap<String, Input>();
			this.material = material;
			this.count = count;
		}

		/**
		 * A VERTEX input resolves its position, and possibly its normal and texcoord, through the
		 * vertices inputs; the vertices element therefore needs a POSITION input registered
		 * earlier, or positionInput is null. Normal and texcoord keep the first source assigned.
		 */
		public void addInput(Input input)
		{
			mInputMap.put(input.semantic, input);

			// determine the position, normal, and texcoord sources and save
			// accordingly
			if (input.semantic.equals("VERTEX"))
			{
				Input positionInput = mVerticesInputMap.get("POSITION");
				mPositionSource = mSourceMap.get(positionInput.source.substring(1));

				if (mNormalSource == null)
				{
					Input normalInput = mVerticesInputMap.get("NORMAL");
					if (normalInput != null)
					{
						mNormalSource = mSourceMap.get(normalInput.source.substring(1));
					}
				}

				if (mTexcoordSource == null)
				{
					Input texcoordInput = mVerticesInputMap.get("TEXCOORD");
					if (texcoordInput != null)
					{
						mTexcoordSource = mSourceMap.get(texcoordInput.source.substring(1));
					}
				}
			}
			else if (input.semantic.equals("NORMAL"))
			{
				if (mNormalSource == null)
				{
					mNormalSource = mSourceMap.get(input.source.substring(1));
				}
			}
			else if (input.semantic.equals("TEXCOORD"))
			{
				if (mTexcoordSource == null)
				{
					mTexcoordSource = mSourceMap.get(input.source.substring(1));
				}
			}

		}

		/**
		 * When a semantic has no input of its own, as with a normal supplied through vertices, it
		 * shares the VERTEX column; this requires a VERTEX input.
		 */
		public int getSemanticOffset(String semantic)
		{
			int offset;

			Input input = mInputMap.get(semantic);

			if (input != null)
			{
				offset = input.offset;
			}
			else
			{
				// fall back to the offset of the VERTEX input
				Input v = mInputMap.get("VERTEX");

				offset = v.offset;
			}

			return offset;
		}

		public void addStride(int offset)
		{
			maxInputOffset = Math.max(maxInputOffset, offset);
			stride = maxInputOffset + 1;
		}

		public void setIndicesArray(String[] ia)
		{
			indicesArray = ia;
			indicesCount = ia.length;

			// de-index our data here
			deindex();
		}

		public void deindex()
		{
			// This only logs; de-indexing still continues.
			if (0 == maxInputOffset)
			{
				Log.d(TAG, "Already deindexed");
			}

			// Returning here leaves the de-indexed arrays null.
			if (indicesArray == null || indicesCount <= 0)
			{
				return;
			}

			// Stride is 0 if no inputs were added, which makes this integer division throw.
			int newIndicesCount = indicesCount / stride;

			String[] newIndicesArray = new String[newIndicesCount];

			int index = 0;
			VertexData data;

			// de-duplicate the indices
			ArrayList<VertexData> uniqueVertices = new ArrayList<VertexData>();
			// With a stride of 2 and p = "0 0 1 1 0 0", the tuples are [0,0], [1,1] and [0,0],
			// giving new indices 0, 1, 0 and two unique vertices.
			for (int i = 0; i < indicesCount; i += stride)
			{
				// gather all samples into a list buffer
				data = new VertexData();
				for (int j = 0; j < stride; ++j)
				{
					data.mData.add(indicesArray[i + j]);
				}

				// contains and indexOf both scan the list, so the cost grows with the square of
				// the number of vertices.
				boolean contain = uniqueVertices.contains(data);

				// if vertex index has been already found, set out index
				// accordingly and skip
				if (contain)
				{
					newIndicesArray[index] = Integer.toString(uniqueVertices.indexOf(data));
				}
				else
				{
					newIndicesArray[index] = Integer.toString(uniqueVertices.size());

					uniqueVertices.add(data);
				}

				++index;
			}
			Log.d(TAG, "uniqueVertices size = " + uniqueVertices.size());
			Log.d(TAG, "mPositionSource = " + mPositionSource);
			Log.d(TAG, "mNormalSource = " + mNormalSource);
			Log.d(TAG, "mTexcoordSource = " + mTexcoordSource);

			int listSize = uniqueVertices.size();

			// Three values per position and normal and two per texcoord, one slot for each unique
			// vertex.
			String[] newPosition = new String[listSize * 3];
			int newPositionOffset = getSemanticOffset("VERTEX");

			String[] newNormal = null;
			int newNormalOffset = 0;
			if (mNormalSource != null)
			{
				newNormal = new String[listSize * 3];
				newNormalOffset = getSemanticOffset("NORMAL");
			}

			String[] newTexcoord = null;
			int newTexcoordOffset = 0;
			if (mTexcoordSource != null)
			{
				newTexcoord = new String[listSize * 2];
				newTexcoordOffset = getSemanticOffset("TEXCOORD");
			}

			// extract position, normal, texcoord values from the original arrays
			for (int i = 0; i < listSize; ++i)
			{
				// get the data buffer
				data = uniqueVertices.get(i);

				// The tuple's VERTEX column gives the old position index; old index 4 copies
				// source entries 12, 13 and 14.
				int oldIndex = Integer.parseInt(data.mData.get(newPositionOffset));
				newPosition[3 * i] = mPositionSource.array[3 * oldIndex + 0];
				newPosition[3 * i + 1] = mPositionSource.array[3 * oldIndex + 1];
				newPosition[3 * i + 2] = mPositionSource.array[3 * oldIndex + 2];

				if (mNormalSource != null)
				{
					oldIndex = Integer.parseInt(data.mData.get(newNormalOffset));
					newNormal[3 * i] = mNormalSource.array[3 * oldIndex + 0];
					newNormal[3 * i + 1] = mNormalSource.array[3 * oldIndex + 1];
					newNormal[3 * i + 2] = mNormalSource.array[3 * oldIndex + 2];
				}

				if (mTexcoordSource != null)
				{
					oldIndex = Integer.parseInt(data.mData.get(newTexcoordOffset));

					newTexcoord[2 * i] = mTexcoordSource.array[2 * oldIndex + 0];
					newTexcoord[2 * i + 1] = mTexcoordSource.array[2 * oldIndex + 1];
				}
			}
			
			this.mDeindexedPosition = newPosition;
			this.mDeindexedNormal = newNormal;
			this.mDeindexedTexcoord = newTexcoord;

			this.mDeindexedIndices = newIndicesArray;
			// index equals indicesCount / stride, one entry per original vertex tuple.
			this.mDeindexedIndicesCount = index;
		} // deindex

		public String[] getSemanticArray(String semantic)
		{
			// Null for any other semantic, or before de-indexing has run.
			return (semantic.equals("POSITION")) ? mDeindexedPosition : (semantic.equals("NORMAL")) ? mDeindexedNormal : (semantic.equals("TEXCOORD")) ? mDeindexedTexcoord : null;
		}
	}

	/**
	 * offset is the column this input reads in each p tuple, or -1 for a vertices input; source
	 * keeps its '#' prefix.
	 */
	public class Input
	{
		public int offset;
		public String semantic;
		public String source;

		Input(String semantic, String source, int offset)
		{
			this.offset = offset;
			this.semantic = semantic;
			this.source = source;
		}
	}

	public class Source
	{
		public String id;
		public String[] array;

		Source(String id, String[] array)
		{
			this.id = id;
			this.array = array;
		}
	}
}
