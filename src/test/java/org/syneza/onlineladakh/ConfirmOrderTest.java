/*
 * Robolectric tests of ConfirmOrderActivity's totals, quantity stepper, minimum-order check and
 * navigation. confirm groups the given items by category into the data and category extras and
 * starts the activity with fixed charges: delivery 30, free from 100, offer 10, service charge 5
 * and GST 5. assertAmounts compares the six totals in display order: amount, discount, delivery,
 * service charge, GST and payable. row asks the list adapter for a fresh view, whose plus and
 * minus buttons change that item's count.
 */
package org.syneza.onlineladakh;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.syneza.onlineladakh.items.CategoryItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmOrderTest extends ParseTest {

    private static CategoryItem item(String name, String amount, String category, String count) {
        // The description is derived from the amount and descriptionsV2 is empty; the tests vary
        // only name, amount, category and count.
        CategoryItem item = new CategoryItem(name, "Rs " + amount, amount, category, "");
        item.setCount(count);
        return item;
    }

    /** Opens the confirm screen with the extras DataActivity's Next sends. */
    private static ConfirmOrderActivity confirm(int minOrder, CategoryItem... items) {
        HashMap<String, List<CategoryItem>> data = new HashMap<>();
        ArrayList<String> categories = new ArrayList<>();
        for (CategoryItem item : items) {
            // A category is listed once, on its first item, so categories keeps first-seen order,
            // for example Starters before Mains.
            if (!data.containsKey(item.getCategory())) {
                categories.add(item.getCategory());
                data.put(item.getCategory(), new ArrayList<CategoryItem>());
            }
            data.get(item.getCategory()).add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("data", data).putExtra("listItem", "Food").putExtra("showName", "Cafe")
                .putExtra("classId", "CafeMenu").putExtra("minOrder", minOrder).putExtra("delCharges", "30")
                .putExtra("freeDel", "100").putExtra("offer", 10).putExtra("bookTableFlag", "Y")
                .putExtra("serviceCharge", "5").putExtra("gstPercent", "5")
                .putStringArrayListExtra("category", categories);
        // setup() takes the activity through create, start and resume, so the totals are already
        // shown when it returns.
        return Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
    }

    private static void assertAmounts(Activity a, String... amounts) {
        assertEquals(Arrays.asList(amounts), Arrays.asList(text(a, R.id.amount), text(a, R.id.discount),
                text(a, R.id.delCharges), text(a, R.id.scCharge), text(a, R.id.gst), text(a, R.id.payableAmount)));
    }

    private static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Builds a new view for that position, so the test does not depend on the ListView having
        // laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void chargesFollowTheRulesAndStepperRecomputesThem() {
        CategoryItem momo = item("Momo", "120.50", "Starters", "2");
        CategoryItem tea = item("Tea", "99.99", "Mains", "1");
        ConfirmOrderActivity activity = confirm(500, momo, item("Soup", "80", "Starters", "0"), tea);
        // Soup has count 0, so only Momo and Tea are listed.
        assertEquals(2, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        // Amount is 2 x 120.50 + 99.99 = 340.99; the discount 34.10 is a tenth of that, rounded;
        // delivery is 0 because the amount is above 100; payable is 340.99 - 34.10 + 15.35 + 15.35
        // = 337.59.
        assertAmounts(activity, "340.99", "34.10", "0", "15.35", "15.35", "337.59");

        // Row 1 is Tea, which goes to 2: 241.00 + 199.98 = 440.98, and every charge is recomputed
        // from it.
        row(activity, 1).findViewById(R.id.plus).performClick();
        assertAmounts(activity, "440.98", "44.10", "0", "19.85", "19.85", "436.58");

        activity.findViewById(R.id.next).performClick();
        // Idling the main looper lets the snackbar appear before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 440.98 is below the minimum of 500, so Next only warns and starts nothing.
        assertEquals("Add more to place order. Minimum order amount is 500",
                text(activity, android.support.design.R.id.snackbar_text));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Momo goes to 3: 361.50 + 199.98 = 561.48, which clears the minimum.
        row(activity, 0).findViewById(R.id.plus).performClick();
        assertAmounts(activity, "561.48", "56.15", "0", "25.27", "25.27", "555.87");
        activity.findViewById(R.id.next).performClick();
        Intent place = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceOrder.class.getName(), place.getComponent().getClassName());
        assertEquals("561.48", place.getStringExtra("amount"));
        assertEquals("555.87", place.getStringExtra("amountToPay"));
        // Soup, with count 0, is left out of the items passed on.
        assertEquals(Arrays.asList(momo, tea),
                ((HashMap<String, List<CategoryItem>>) place.getSerializableExtra("items")).get("data"));
    }

    @Test
    public void removingTheLastItemGoesBackToTheMenu() {
        ConfirmOrderActivity activity = confirm(0, item("Tea", "20", "Mains", "1"));
        // Taking Tea from 1 to 0 empties the order, so the screen goes back to DataActivity and
        // keeps the zero count in the data.
        row(activity, 0).findViewById(R.id.minus).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("0", ((HashMap<String, List<CategoryItem>>) back.getSerializableExtra("data"))
                .get("Mains").get(0).getCount());
        assertEquals("Cafe", back.getStringExtra("showName"));
    }
}
