/*
 * Opens the options menu of a loaded activity, selects About, and checks the dialog it shows: the
 * title, the version line, and four link rows that each start an ACTION_VIEW store-details intent.
 * Native graphics mode lets the dialog lay out with real text measurement, so row heights and line
 * counts have real values.
 */
package com.melneren.ColladaViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuHolderTest {

    @Test
    public void aboutShowsTheVersionAndFourStoreLinks() throws Exception {
        COLLADAViewerActivity activity = Launch.startAndLoad(null).get();
        RoboMenu menu = new RoboMenu(activity);
        // The menu is a fresh RoboMenu, so the About item can only come from what
        // onPrepareOptionsMenu puts in it.
        assertTrue(activity.onPrepareOptionsMenu(menu));
        MenuItem about = menu.findItem(R.id.about);
        assertEquals("About", about.getTitle().toString());

        assertTrue(activity.onOptionsItemSelected(about));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.text_about2)).getText().toString());

        int[] links = { R.id.clickto_graphing_calculator, R.id.clickto_math_games, R.id.clickto_mortgage_calculator, R.id.clickto_word_search };
        String[] ids = { "com.example.devstudio", "com.example.devstudio.MathGames", "com.example.devstudio.MortgageCalculator",
                "com.example.devstudio.WordSearch" };
        // Idling the main looper runs the dialog's layout pass before heights and line counts are
        // read.
        ShadowLooper.idleMainLooper();
        for (int link : links) {
            ViewGroup row = (ViewGroup) dialog.findViewById(link);
            assertTrue(row.getHeight() > 0);
            // Each link's label must fit on one line.
            assertEquals(1, ((TextView) row.getChildAt(0)).getLineCount());
        }
        for (int i = 0; i < links.length; i++) {
            dialog.findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is matched
            // against only its own intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=" + ids[i], intent.getDataString());
        }
    }
}
