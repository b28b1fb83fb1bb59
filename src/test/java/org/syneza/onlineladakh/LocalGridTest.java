/*
 * Exercises the home screen's Local tile under Robolectric against the Parse server, with rows
 * seeded through ParseTest's REST helpers. The first test saves the MainScreen row and six
 * LocalList rows. It then taps the tile and follows each kind of grid row to the screen it starts,
 * checking the extras passed along. The second test closes the LocalList class to the app. It
 * checks that the failed list query still dismisses the loading dialog.
 */
package org.syneza.onlineladakh;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalGridTest extends ParseTest {

    @Test
    public void localTileFillsGridAndEachKindOfRowOpensItsScreen() throws Exception {
        // isActive "Y" is what tapTile waits for before tapping. Version "1.0" is the same one
        // MainActivityTest uses when no update dialog is expected.
        saveMainScreen(json("isActive", "Y", "latestStableVersion", "1.0"));
        // Random suffixes keep these rows apart from rows left by other tests or runs, so the
        // contains and indexOf checks on the grid names only match this test's rows.
        String shop = unique("Food"), down = unique("Down"), soon = unique("Soon"), news = unique("News");
        String hidden = unique("Hidden"), single = unique("LType"), singleClass = unique("Laundry");
        JSONObject inactive = file("inactive");
        // Columns are name, showName, showFlag and isActive. showFlag "N" keeps a row out of the
        // grid. isActive "N" and "CS" lead to ServiceDown. In the last row, showName is the name
        // of the class that holds its single listing.
        Object[][] rows = {{shop, "Food Shops", "Y", "Y"}, {down, "Down", "Y", "N"}, {soon, "Soon", "Y", "CS"},
                {news, "News", "Y", "Y"}, {hidden, "Hidden", "N", "Y"}, {single, singleClass, "Y", "Y"}};
        for (Object[] row : rows) {
            create("LocalList", "name", row[0], "showName", row[1], "showFlag", row[2], "isActive", row[3],
                    "inactiveImage", inactive, "localListItemImage", file("tile"));
        }
        String classId = unique("Menu");
        create(singleClass, "showFlag", "Y", "listItem", "Laundry", "name", " Clean Co ", "classId", classId,
                "minOrder", 200, "deliveryCharges", "30", "minOrderForFreeDelivery", "500", "offerPercent", 5,
                "icon", file("icon"), "toolbarImage", file("tbr"), "category", new JSONArray(Arrays.asList("Wash")));

        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tapTile polls until all five visible names are in the adapter. The hidden name isn't in
        // that list, so its absence is checked on its own.
        List<String> names = tapTile(home, R.id.join, shop, down, soon, news, single);
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        assertFalse(names.contains(hidden));

        // Positions come from the names read off the adapter, so the test doesn't depend on the
        // order the server returns the rows in.
        grid.performItemClick(null, names.indexOf(shop), 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityTypeB.class.getName(), intent.getComponent().getClassName());
        assertEquals(shop, intent.getStringExtra("name"));
        assertEquals("Food Shops", intent.getStringExtra("showName"));

        grid.performItemClick(null, names.indexOf(down), 0);
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ServiceDown.class.getName(), intent.getComponent().getClassName());
        // The Down row passes the url of its uploaded inactive image to ServiceDown.
        assertEquals(inactive.getString("url"), intent.getStringExtra("inactiveImage"));

        grid.performItemClick(null, names.indexOf(soon), 0);
        // The "CS" row passes the literal "comingSoon" instead of an image url.
        assertEquals("comingSoon", shadowOf(home).getNextStartedActivity().getStringExtra("inactiveImage"));

        grid.performItemClick(null, names.indexOf(single), 0);
        // Only this row needs a wait: it starts DataActivity after reading its own class, while
        // the rows above are checked right after the click.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DataActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Clean Co", intent.getStringExtra("showName"));
        assertEquals(classId, intent.getStringExtra("classId"));
        assertEquals(200, intent.getIntExtra("minOrder", 0));
        assertEquals(Arrays.asList("Wash"), intent.getStringArrayListExtra("category"));

        grid.performItemClick(null, names.indexOf(news), 0);
        // Building ActivityTypeB from the intent the News row started lets the test check that its
        // WebView loads the app's newUrl string.
        ActivityTypeB page = Robolectric.buildActivity(ActivityTypeB.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(page.getString(R.string.newUrl),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void failedListQueryClosesTheLoadingDialog() throws Exception {
        saveMainScreen(json("isActive", "Y", "latestStableVersion", "1.0"));
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting until MainScreen is read before closing LocalList makes sure only the list query
        // fails, not the home query.
        waitUntil(() -> "Y".equals(home.isActive));
        open("LocalList", false);
        try {
            home.findViewById(R.id.join).performClick();
            // The dialog must be showing right after the click. The test then waits for the
            // query's failure to dismiss it.
            final Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            waitUntil(() -> !loading.isShowing());
        } finally {
            // Reopening in finally keeps LocalList readable for later tests and runs even when an
            // assertion fails.
            open("LocalList", true);
        }
    }
}
