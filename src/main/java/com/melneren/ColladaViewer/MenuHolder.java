/*
 * Static helpers that fill the options menu, react to its selections and build the About dialog.
 * The menu is rebuilt from tab_menu on every prepare. Choosing the about item opens a themed
 * dialog that shows the installed version name and four rows, each of which opens a market details
 * page.
 */
package com.melneren.ColladaViewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuHolder {
    static final boolean IS_AMAZON_APP = false;
    static final boolean IS_IN_APP_PURCHASE_ENABLED = true;

    /**
     * Items whose title equals this text are ignored by onOptionsItemSelected.
     */
    private static final CharSequence REMOVE_ADS = "Remove Ads";

    public static boolean onPrepareOptionsMenu(Menu menu, Activity activity) {
        // Clearing first stops repeated prepares from adding the tab_menu items again.
        menu.clear();
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.tab_menu, menu);
        return true;
    }

    /**
     * Returns true for every item, so the selection is always treated as handled, even for unknown
     * ids or the REMOVE_ADS title.
     */
    public static boolean onOptionsItemSelected(MenuItem item, Activity activity) {
        // Handle item selection
        if (!(item.getTitle().equals(REMOVE_ADS))) {
            switch (item.getItemId()) {
                case R.id.about:
                    showAboutAlert(activity);
                    return true;
            }
        }

        return true;
    }

    public static void showAboutAlert(Activity activity) {
        final Context linkContext = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null parent, inflate attaches the dialog layout to it and returns that
        // parent; when findViewById finds no layout_root in the activity, the new dialog view
        // itself is returned.
        View layout = inflater.inflate(R.layout.about_dialog, (ViewGroup) activity.findViewById(R.id.layout_root));
        // Wrapping the activity in the AboutDialog style makes the builder use that theme for the
        // dialog.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.AboutDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setView(layout);
        try {
            // If this lookup throws NameNotFoundException, the version text and all four click
            // listeners are skipped, but the dialog is still shown.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            TextView tv = (TextView) layout.findViewById(R.id.text_about2);
            tv.setText("Version " + pInfo.versionName);


            final LinearLayout clickToGraphingCalculator = (LinearLayout) layout.findViewById(R.id.clickto_graphing_calculator);
            clickToGraphingCalculator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with a market URI lets the system pick an app to open the
                    // listing; startActivity throws ActivityNotFoundException if no app can handle
                    // it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String link = "market://details?id=com.example.devstudio";
                    intent.setData(Uri.parse(link));
                    linkContext.startActivity(intent);
                }
            });

            final LinearLayout clickToMathGames = (LinearLayout) layout.findViewById(R.id.clickto_math_games);
            clickToMathGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String link = "market://details?id=com.example.devstudio.MathGames";
                    intent.setData(Uri.parse(link));
                    linkContext.startActivity(intent);
                }
            });

            final LinearLayout clickToMortgageCalculator = (LinearLayout) layout.findViewById(R.id.clickto_mortgage_calculator);
            clickToMortgageCalculator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String link = "market://details?id=com.example.devstudio.MortgageCalculator";
                    intent.setData(Uri.parse(link));
                    linkContext.startActivity(intent);
                }
            });

            final LinearLayout clickToWordSearch = (LinearLayout) layout.findViewById(R.id.clickto_word_search);
            clickToWordSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String link = "market://details?id=com.example.devstudio.WordSearch";
                    intent.setData(Uri.parse(link));
                    linkContext.startActivity(intent);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AlertDialog alertDialog = builder.create();
        // The title is set on the created dialog before show, rather than on the builder.
        alertDialog.setTitle(R.string.aboutTitle);
        alertDialog.show();
    }
}
