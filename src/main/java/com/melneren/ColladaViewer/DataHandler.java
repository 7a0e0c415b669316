/*
 * Turns a COLLADA document, delivered as SAX events, into Geometry objects keyed by the id of each
 * geometry element. Boolean flags mark which tags are open, so each event is routed by the nesting
 * it sits in. Input elements under vertices or triangles pass their attributes straight to the
 * current Geometry. Text inside float_array and p is gathered across characters() calls and split
 * into tokens when the element closes, becoming a source or the current triangles' indices. The
 * calls to Geometry therefore follow document order: a geometry before its triangles, and a
 * triangles element before its inputs and its p.
 */
package com.melneren.ColladaViewer;

import java.util.Collection;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DataHandler extends DefaultHandler
{
	// does the document encounter certain tags?
	private boolean mLibrary_Geometries;
	private boolean mGeometry;
	private boolean mMesh;
	private boolean mTriangles;
	private boolean mVertices;
	private boolean mInput;
	private boolean mP;
	private boolean mFloatArray;

	/**
	 * Material and count of the triangles element being read, passed to Geometry.addTriangles when
	 * that element opens.
	 */
	private String mTrianglesMaterial;
	private int mTrianglesCount;

	/**
	 * Text gathered from characters() since the last end tag; it is cleared after every end tag so
	 * one array's text never leaks into the next.
	 */
	private String mDataString = "";
	/**
	 * Id of the most recently opened source element; used as the key when a float_array closes, so
	 * the float_array has to sit inside its source.
	 */
	private String mSourceId;

	private HashMap<String, Boolean> mElementMap = new HashMap<String, Boolean>();

	/**
	 * Keyed by the geometry's id attribute; a second geometry with the same id replaces the first
	 * in the map.
	 */
	private HashMap<String, Geometry> mGeometryMap = new HashMap<String, Geometry>();

	/**
	 * Receives sources, inputs and triangles; set when a geometry opens and null again after it
	 * closes.
	 */
	private Geometry mCurrentGeometry;

	public Collection<Geometry> getGeometry()
	{
		return mGeometryMap.values();
	}

	@Override
	public void startDocument() throws SAXException
	{
	}

	@Override
	public void endDocument() throws SAXException
	{
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		// Grab the id, if it's available
		String id = atts.getValue("id");

		mElementMap.put(localName, true);

		// Store the values of appropriate tags
		if (localName.equals("float_array"))
		{
			mFloatArray = true;
		}
		else if (localName.equals("library_geometries"))
		{
			mLibrary_Geometries = true;
		}
		else if (localName.equals("geometry"))
		{
			mGeometry = true;

			// Since our handler can read more than one Geometry entry,
			// place the new geometry into a hashmap for future reference
			mCurrentGeometry = new Geometry();
			mGeometryMap.put(id, mCurrentGeometry);
		}
		else if (localName.equals("mesh"))
		{
			mMesh = true;
		}
		else if (localName.equals("triangles"))
		{
			// Integer.parseInt throws NumberFormatException when count is missing or not numeric;
			// the triangles element must also lie inside a geometry, or mCurrentGeometry is null
			// here.
			mTrianglesCount = Integer.parseInt(atts.getValue("count"));
			mTrianglesMaterial = atts.getValue("material");

			mCurrentGeometry.addTriangles(mTrianglesMaterial, mTrianglesCount);

			mTriangles = true;
		}
		else if (localName.equals("p"))
		{
			mP = true;
		}
		else if (localName.equals("vertices"))
		{
			mVertices = true;
		}
		else if (localName.equals("input"))
		{
			mInput = true;
		}
		else if (localName.equals("source"))
		{
			mSourceId = atts.getValue("id");
		}

		// mInput was set above for this same element, so these attributes belong to the input
		// element that just opened. Vertices is checked before triangles, so only an input under
		// vertices is stored without an offset.
		if (mLibrary_Geometries && mGeometry)
		{
			if (mMesh)
			{
				if (mVertices)
				{
					if (mInput)
					{
						String semantic = atts.getValue("semantic");
						String source = atts.getValue("source");

						mCurrentGeometry.addVerticesInput(semantic, source);
					}
				}
				else if (mTriangles)
				{
					if (mInput)
					{
						String semantic = atts.getValue("semantic");
						String source = atts.getValue("source");
						String offset = atts.getValue("offset");

						// The offset attribute is required here; a missing one makes parseInt
						// throw.
						mCurrentGeometry.addInput(semantic, source, Integer.parseInt(offset));
					}
				}
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		mElementMap.put(localName, false);

		// When we're done with a float array or a triangles array,
		// put into the source or indices
		if (mLibrary_Geometries && mGeometry && mMesh)
		{
			// This runs before the flags are cleared below, so when float_array or p closes, its
			// own flag is still set and its gathered text is used. For example, "1 2\n 3 " yields
			// ["1", "2", "3"].
			if (mFloatArray)
			{
				if (mCurrentGeometry != null)
				{
					// Values are split on runs of whitespace, so newlines and repeated spaces
					// separate them too.
					String[] stringArray = mDataString.trim().split("\\s+");
					mCurrentGeometry.addSource(mSourceId, stringArray);
				}
			}
			else if (mTriangles && mP)
			{
				String[] stringArray = mDataString.trim().split("\\s+");
				mCurrentGeometry.setTrianglesIndices(stringArray);
			}
		}

		// reset mDataString
		mDataString = "";

		// Clear old values
		if (localName.equals("library_geometries"))
		{
			mLibrary_Geometries = false;
		}
		else if (localName.equals("geometry"))
		{
			// Dropping the reference means later triangles or sources cannot land in a geometry
			// that has already closed.
			mCurrentGeometry = null;
			mGeometry = false;
		}
		else if (localName.equals("mesh"))
		{
			mMesh = false;
		}
		else if (localName.equals("triangles"))
		{
			mTriangles = false;
		}
		else if (localName.equals("p"))
		{
			mP = false;
		}
		else if (localName.equals("vertices"))
		{
			mVertices = false;
		}
		else if (localName.equals("input"))
		{
			mInput = false;
		}
		else if (localName.equals("float_array"))
		{
			mFloatArray = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// A parser may split an element's text over several calls, so the chunks are appended
		// rather than assigned.
		String chars = new String(ch, start, length);

		if (mGeometry && mLibrary_Geometries)
		{
			if (mMesh)
			{
				if (mFloatArray)
				{
					mDataString += chars;
				}
				else if (mTriangles && mP)
				{
					mDataString += chars;
				}
			}
		}
	}
}
