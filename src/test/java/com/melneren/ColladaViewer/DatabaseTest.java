/*
 * Checks the item rules of the scene singleton, starting each test from a fresh Database whose
 * static instance and static selected count are cleared before getInstance, since both outlive a
 * test. The first test follows the static selected count through setChecked, addItem, removeItem
 * and deleteSelected; the second checks how the set* transform calls add to stored values and that
 * copy shares the render object but not the transforms.
 */
package com.melneren.ColladaViewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scene's item rules: the selected count, the highlight, copies and transforms. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Database database;

    @Before
    public void freshDatabase() {
        // Both statics are cleared before getInstance, which seeds item 0 and must start the count
        // at zero.
        Database.mInstance = null;
        Database.mSelectedCount = 0;
        database = Database.getInstance(context);
    }

    private DatabaseItem newItem() {
        return new DatabaseItem(context, Database.getNewId(), R.drawable.cube, "Item");
    }

    @Test
    public void selectedCountFollowsCheckingAddingAndDeleting() {
        DatabaseItem seeded = database.getItem(0);
        seeded.setChecked(true);
        // Checking an item that is already checked does not count twice, so the count stays at 1.
        seeded.setChecked(true);
        assertEquals(1, Database.getSelectedCount());

        // An item that comes in checked counts when added and uncounts when removed.
        DatabaseItem checked = newItem();
        // Setting the field bypasses setChecked, so the count changes only when addItem sees the
        // item checked.
        checked.mChecked = true;
        database.addItem(checked);
        assertEquals(2, Database.getSelectedCount());
        database.removeItem(1);
        assertEquals(1, Database.getSelectedCount());

        DatabaseItem unchecked = newItem();
        database.addItem(unchecked);
        // With nothing checked, deleteSelected removes nothing and leaves the highlight in place.
        database.setHighlighted(unchecked);
        database.deleteSelected();
        assertEquals(0, Database.getSelectedCount());
        assertEquals(1, database.getDatabaseCount());
        assertSame(unchecked, database.getHighlighted());

        unchecked.setChecked(true);
        // Deleting the highlighted item also clears the highlight and leaves the list empty, so
        // getItem(0) then throws.
        database.deleteSelected();
        assertEquals(0, Database.getSelectedCount());
        assertNull(database.getHighlighted());
        assertEquals(0, database.getDatabaseCount());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> database.getItem(0));
    }

    @Test
    public void copiesAndTransforms() {
        DatabaseItem item = database.getItem(0);
        item.setTranslate(1, 2, 3);
        item.setRotate(10, 20, 30);
        item.setScale(0.5f, 1, 2);
        // Each set* call adds to the current values: translate and rotate start at zero with y
        // stored negated, and scale starts at one, so setScale(0.5, 1, 2) gives 1.5, 2, 3.
        assertArrayEquals(new float[] { 1, -2, 3 }, item.getTranslate(), 0f);
        assertArrayEquals(new float[] { 10, -20, 30 }, item.getRotate(), 0f);
        assertArrayEquals(new float[] { 1.5f, 2, 3 }, item.getScale(), 0f);

        DatabaseItem copy = item.copy();
        assertNotEquals(item.mId, copy.mId);
        // The copy gets a new id but shares the same render object.
        assertSame(item.getRenderObject(), copy.getRenderObject());
        copy.setTranslate(1, 1, 1);
        copy.setRotate(1, 1, 1);
        copy.setScale(1, 1, 1);
        // The copy's translate is (1, -2, 3) + (1, -1, 1) = (2, -3, 4), while the original's
        // values stay as they were.
        assertArrayEquals(new float[] { 2, -3, 4 }, copy.getTranslate(), 0f);
        assertArrayEquals(new float[] { 1, -2, 3 }, item.getTranslate(), 0f);
        assertArrayEquals(new float[] { 10, -20, 30 }, item.getRotate(), 0f);
        assertArrayEquals(new float[] { 1.5f, 2, 3 }, item.getScale(), 0f);
    }
}
