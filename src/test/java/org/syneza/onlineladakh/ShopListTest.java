/*
 * Checks ActivityTypeB against shop rows it creates in a fresh class: which rows each tab lists,
 * in what order, and what a tapped row sends on to DataActivity. A second test empties the Laundry
 * class and checks that the tabs still appear. It then checks that the screen finishes itself
 * while open("Laundry", false) is in force.
 */
package org.syneza.onlineladakh;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopListTest extends ParseTest {

    /**
     * Creates one shop row with every field the lists and the menu intent read; allSequence is
     * reused for the offer and recommended sequences, and the name seeds details, offer and
     * classId so each value traces back to its shop.
     */
    private static void shop(String shopClass, String name, String show, String offer, String recommended,
                             int allSequence) throws Exception {
        create(shopClass, "name", name, "showFlag", show, "offerFlag", offer, "recommendedFlag", recommended,
                "allSequence", allSequence, "offerSequence", allSequence, "recommendedSequence", allSequence,
                "details", name + " details", "offer", name + " offer", "offerPercent", 10,
                "classId", name + "Menu", "minOrder", 150, "deliveryCharges", "20",
                "minOrderForFreeDelivery", "300", "bookTableFlag", "Y", "serviceCharge", "5", "gstPercent", "5",
                "category", new JSONArray(Arrays.asList("Starters", "Mains")),
                "icon", file("icon"), "recommendedImage", file("rec"), "toolbarImage", file("tbr"));
    }

    private static RecyclerView list(Fragment fragment, int id) {
        return (RecyclerView) fragment.getView().findViewById(id);
    }

    /**
     * The row must already be laid out, since findViewByPosition gives null for a position with no
     * view.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.restName))
                .getText().toString();
    }

    @Test
    public void tabsListRecommendedOffersAndAllRowsAndOpenTheMenu() throws Exception {
        String shopClass = unique("Food");
        String offered = unique("Offered"), plain = unique("Plain"), hidden = unique("Hidden");
        // Each row tests one rule: offered is shown everywhere, plain is shown with a lower-case
        // "y" but offers nothing, and hidden has showFlag N though its offer and recommended flags
        // are Y.
        shop(shopClass, offered, "Y", "Y", "Y", 1);
        shop(shopClass, plain, "y", "N", "N", 3);
        shop(shopClass, hidden, "N", "Y", "Y", 2);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityTypeB.class)
                .putExtra("name", shopClass).putExtra("showName", "Food Shops");
        final ActivityTypeB activity = Robolectric.buildActivity(ActivityTypeB.class, start).setup().get();
        assertEquals("Food Shops", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("", activity.getSupportActionBar().getTitle().toString());
        final Fragment recommended = activity.getSupportFragmentManager().getFragments().get(0);
        final Fragment all = activity.getSupportFragmentManager().getFragments().get(1);
        // The lists fill only after the query returns, so all three adapters must exist before any
        // row is read.
        waitUntil(() -> list(recommended, R.id.horizontal_recycler_view).getAdapter() != null
                && list(recommended, R.id.vertical_recycler_view).getAdapter() != null
                && list(all, R.id.vertical_recycler_view).getAdapter() != null);

        RecyclerView offers = list(recommended, R.id.vertical_recycler_view);
        // Only offered is counted here: hidden's offer flag alone doesn't put it in the list.
        assertEquals(1, offers.getAdapter().getItemCount());
        assertEquals(offered, name(offers, 0));
        RecyclerView allList = list(all, R.id.vertical_recycler_view);
        // The lower-case "y" still counts as shown and hidden is left out; rows run by allSequence
        // from high to low, so plain (3) comes before offered (1).
        assertEquals(2, allList.getAdapter().getItemCount());
        assertEquals(plain, name(allList, 0));
        assertEquals(offered, name(allList, 1));

        // Row 1 is offered, so the intent must carry its class, name, menu class id, minimum order
        // as an int, delivery charge as a string, table flag and categories.
        allList.getLayoutManager().findViewByPosition(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(shopClass, intent.getStringExtra("listItem"));
        assertEquals(offered, intent.getStringExtra("showName"));
        assertEquals(offered + "Menu", intent.getStringExtra("classId"));
        assertEquals(150, intent.getIntExtra("minOrder", 0));
        assertEquals("20", intent.getStringExtra("delCharges"));
        assertEquals("Y", intent.getStringExtra("bookTableFlag"));
        assertEquals(Arrays.asList("Starters", "Mains"), intent.getStringArrayListExtra("category"));

        list(recommended, R.id.horizontal_recycler_view).getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(offered + "Menu", shadowOf(activity).getNextStartedActivity().getStringExtra("classId"));
    }

    @Test
    public void laundryWithoutOneShownShopShowsTabsAndAFailedQueryCloses() throws Exception {
        // Deletes every existing Laundry row through the REST API so the class holds only the row
        // made next.
        for (JSONObject old : find("Laundry")) {
            rest("DELETE", "classes/Laundry/" + old.getString("objectId"), null);
        }
        // This row has only a name and no showFlag, yet the tabs must still appear.
        create("Laundry", "name", unique("Wash"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityTypeB.class)
                .putExtra("name", "Laundry").putExtra("showName", "Laundry");
        final ActivityTypeB listed = Robolectric.buildActivity(ActivityTypeB.class, start).setup().get();
        waitUntil(() -> listed.findViewById(R.id.tabs) != null);

        open("Laundry", false);
        // The finally restores access so a failure here can't leave the class closed for later
        // tests.
        try {
            final ActivityTypeB failed = Robolectric.buildActivity(ActivityTypeB.class, start).setup().get();
            waitUntil(() -> failed.isFinishing());
        } finally {
            open("Laundry", true);
        }
    }
}
