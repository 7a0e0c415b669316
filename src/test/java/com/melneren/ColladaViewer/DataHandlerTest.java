/*
 * Builds COLLADA documents as strings and feeds them to the activity's private parseInputStream by
 * reflection, then reads the parsed Geometry from the activity's private mGeometryArray field.
 * HEAD, TAIL and geometry() are package-visible so COLLADAViewerActivityTest can write the same
 * documents to a file and serve them over HTTP. The tests cover deindexing of interleaved inputs,
 * a lone VERTEX input that takes every array from the vertices element, and whitespace in value
 * text.
 */
package com.melneren.ColladaViewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The COLLADA reading rules of DataHandler and Geometry, through the activity's own SAX parsing. */
@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest {

    /**
     * HEAD opens the COLLADA 1.4.1 root element and library_geometries, and callers must append
     * TAIL to close both.
     */
    static final String HEAD = "<?xml version=\"1.0\"?><COLLADA xmlns=\"http://www.collada.org/2005/11/COLLADASchema\" version=\"1.4.1\"><library_geometries>";
    static final String TAIL = "</library_geometries></COLLADA>";

    /** A geometry with a positions-only vertices element and the given number of one-triangle groups. */
    static String geometry(String id, int groups) {
        // Every id is prefixed with the geometry id so that two geometries in one document never
        // share ids; the float_array holds three positions, a right triangle.
        String xml = "<geometry id=\"" + id + "\"><mesh><source id=\"" + id + "-p\"><float_array id=\"" + id
                + "-a\" count=\"9\">0 0 0 1 0 0 0 1 0</float_array></source><vertices id=\"" + id
                + "-v\"><input semantic=\"POSITION\" source=\"#" + id + "-p\"/></vertices>";
        // Each group is one triangle over positions 0 1 2 through the vertices element, so
        // geometry(id, n) loads as n items.
        for (int i = 0; i < groups; i++) {
            xml += "<triangles count=\"1\"><input semantic=\"VERTEX\" source=\"#" + id + "-v\" offset=\"0\"/><p>0 1 2</p></triangles>";
        }
        return xml + "</mesh></geometry>";
    }

    /**
     * Four positions and four normals (12 floats each) and four 2D texcoords (8 floats), so index
     * 3 is valid in every source.
     */
    static final String SOURCES = "<source id=\"p\"><float_array id=\"pa\" count=\"12\">0 0 0 1 0 0 0 1 0 0 0 1</float_array></source>"
            + "<source id=\"n\"><float_array id=\"na\" count=\"12\">0 0 1 0 1 0 1 0 0 0 0 -1</float_array></source>"
            + "<source id=\"t\"><float_array id=\"ta\" count=\"8\">0 0 1 0 0 1 1 1</float_array></source>";

    /**
     * The triangles inputs use offsets 0, 1 and 2, so each vertex in p is a tuple of three
     * indices: 18 values = 2 triangles x 3 vertices x 3.
     */
    static final String INTERLEAVED = HEAD + "<geometry id=\"g\"><mesh>" + SOURCES
            + "<vertices id=\"v\"><input semantic=\"POSITION\" source=\"#p\"/></vertices><triangles count=\"2\">"
            + "<input semantic=\"VERTEX\" source=\"#v\" offset=\"0\"/><input semantic=\"NORMAL\" source=\"#n\" offset=\"1\"/>"
            + "<input semantic=\"TEXCOORD\" source=\"#t\" offset=\"2\"/><p>0 0 0 1 0 1 2 0 2 2 0 2 1 1 1 3 1 0</p></triangles></mesh></geometry>" + TAIL;

    /** Reads a document through the activity's own parseInputStream and returns its one geometry. */
    @SuppressWarnings("unchecked")
    static Geometry parseOne(String document) throws Exception {
        // get() without setup gives an instance on which no lifecycle method has run, so parsing
        // happens without starting the activity's own load.
        COLLADAViewerActivity activity = Robolectric.buildActivity(COLLADAViewerActivity.class).get();
        Method parse = COLLADAViewerActivity.class.getDeclaredMethod("parseInputStream", InputStream.class);
        parse.setAccessible(true);
        // A parse exception surfaces wrapped in InvocationTargetException and fails the test.
        parse.invoke(activity, new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)));
        Field field = COLLADAViewerActivity.class.getDeclaredField("mGeometryArray");
        field.setAccessible(true);
        Collection<Geometry> geometries = (Collection<Geometry>) field.get(activity);
        // Requires exactly one geometry, so a document with more fails here rather than returning
        // an arbitrary one.
        assertEquals(1, geometries.size());
        return geometries.iterator().next();
    }

    /** Asserts the first triangles group's index count, then its indices and arrays as single-spaced text. */
    static void assertFirstGroup(Geometry geometry, int count, String indices, String positions, String normals, String texcoords) {
        assertEquals(count, geometry.getIndicesCount(0));
        // String.join turns each array into single-spaced text so a whole array compares in one
        // assertion.
        assertEquals(indices, String.join(" ", geometry.getIndicesArray(0)));
        assertEquals(positions, String.join(" ", geometry.getSemanticArray(0, "POSITION")));
        assertEquals(normals, String.join(" ", geometry.getSemanticArray(0, "NORMAL")));
        assertEquals(texcoords, String.join(" ", geometry.getSemanticArray(0, "TEXCOORD")));
    }

    @Test
    public void deindexesInterleavedTriangles() throws Exception {
        // Tracing the new vertices: vertex 3 is tuple (1 1 1), which gives position 1 (1 0 0),
        // normal 1 (0 1 0) and texcoord 1 (1 0); vertex 4 is (3 1 0), which gives position 3 (0 0
        // 1), normal 1 and texcoord 0 (0 0).
        Geometry geometry = parseOne(INTERLEAVED);

        // Tuples (0 0 0) (1 0 1) (2 0 2) (2 0 2) (1 1 1) (3 1 0): the repeated one reuses vertex 2,
        // the one that shares a position but not a normal becomes vertex 3.
        assertFirstGroup(geometry, 6, "0 1 2 2 3 4", "0 0 0 1 0 0 0 1 0 1 0 0 0 0 1", "0 0 1 0 0 1 0 0 1 0 1 0 0 1 0",
                "0 0 1 0 0 1 1 0 0 0");
    }

    @Test
    public void singleVertexInputTakesItsArraysFromVertices() throws Exception {
        // With only a VERTEX input, all three arrays are indexed by the same p values, so they
        // come back whole, with four entries each, and the indices stay 0 1 3.
        Geometry geometry = parseOne(HEAD + "<geometry id=\"g\"><mesh>" + SOURCES + "<vertices id=\"v\">"
                + "<input semantic=\"POSITION\" source=\"#p\"/><input semantic=\"NORMAL\" source=\"#n\"/><input semantic=\"TEXCOORD\" source=\"#t\"/>"
                + "</vertices><triangles count=\"1\"><input semantic=\"VERTEX\" source=\"#v\" offset=\"0\"/><p>0 1 3</p></triangles></mesh></geometry>" + TAIL);

        assertFirstGroup(geometry, 3, "0 1 3", "0 0 0 1 0 0 0 1 0 0 0 1", "0 0 1 0 1 0 1 0 0 0 0 -1", "0 0 1 0 0 1 1 1");
    }

    @Test
    public void valuesSplitOverLinesAndRunsOfSpacesReadAsSingleSpaced() throws Exception {
        Geometry tidy = parseOne(INTERLEAVED);
        // The three passes put a newline and indent after each '>' before a digit, a newline and
        // tab between adjacent numbers, and a newline before '<' after a digit; for example "<p>0
        // 0" becomes "<p>\n  0 \n\t  0".
        Geometry messy = parseOne(INTERLEAVED.replaceAll(">(\\d)", ">\n  $1").replaceAll("(\\d) (?=\\d)", "$1 \n\t  ").replaceAll("(\\d)<", "$1 \n<"));

        // Compares element by element, so a stray empty token from the extra whitespace would fail
        // here.
        assertArrayEquals(tidy.getIndicesArray(0), messy.getIndicesArray(0));
        for (String semantic : new String[] { "POSITION", "NORMAL", "TEXCOORD" }) {
            assertArrayEquals(tidy.getSemanticArray(0, semantic), messy.getSemanticArray(0, semantic));
        }
    }
}
