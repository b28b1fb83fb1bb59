/*
 * Tests DataActivity, the menu screen, against a fresh menu class seeded through ParseTest.
 * Categories come from the start intent, and each category's list shows only the items whose
 * showFlag is set. The +/- steppers change an item's count, and Next carries every shown item's
 * count and amount on to ConfirmOrderActivity. A second activity, built on a closed class, checks
 * that a failed menu query dismisses the loading dialog.
 */
package org.syneza.onlineladakh;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.syneza.onlineladakh.items.CategoryItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends ParseTest {

    @Test
    public void menuListsShownItemsPerCategoryAndStepperCountsReachConfirm() throws Exception {
        String menu = unique("Menu");
        // Only Soup should show under Starters. Salad has showFlag "N" and Unflagged has no
        // showFlag at all.
        create(menu, "category", "Starters", "name", "Soup", "showFlag", "Y", "showAmount", "Rs 80",
                "Amount", "80", "showAmountV2", "");
        create(menu, "category", "Starters", "name", "Salad", "showFlag", "N", "showAmount", "Rs 60",
                "Amount", "60", "showAmountV2", "");
        create(menu, "category", "Starters", "name", "Unflagged", "showAmount", "Rs 70", "Amount", "70");
        // Lowercase "y" still counts as shown. The non-empty showAmountV2 becomes the rate, with
        // its HTML markup rendered into plain text.
        create(menu, "category", "Mains", "name", "Thukpa", "showFlag", "y", "showAmount", "Rs 150",
                "Amount", "150", "showAmountV2", "Rs 150 <b>large</b>");

        // The category extra sets both the category rows and their order, Starters first. minOrder
        // 100 gives the "Rs.100" label checked next.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DataActivity.class)
                .putExtra("listItem", "Food").putExtra("showName", "Cafe").putExtra("classId", menu)
                .putExtra("minOrder", 100).putExtra("offer", 10).putExtra("delCharges", "20")
                .putExtra("freeDel", "300").putExtra("serviceCharge", "5").putExtra("gstPercent", "5")
                .putStringArrayListExtra("category", new ArrayList<>(Arrays.asList("Starters", "Mains")));
        final DataActivity activity = Robolectric.buildActivity(DataActivity.class, start).setup().get();
        assertEquals("Minimum Order : Rs.100", text(activity.getWindow().getDecorView(), R.id.minOrder));
        final RecyclerView categories = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Category rows appear after the async query, so the test waits until both are laid out.
        waitUntil(() -> categories.getChildCount() == 2);
        assertEquals("Starters", text(categories.getChildAt(0), R.id.tv_parentName));

        categories.getChildAt(1).findViewById(R.id.tv_parentName).performClick();
        final ListView mains = (ListView) categories.getChildAt(1).findViewById(R.id.listView);
        waitUntil(() -> mains.getAdapter() != null);
        assertEquals(1, mains.getAdapter().getCount());
        View row = mains.getAdapter().getView(0, null, mains);
        assertEquals("Thukpa", text(row, R.id.name));
        assertEquals("Rs 150 large", text(row, R.id.rate));
        // Two plus taps and one minus tap take Thukpa's count from 0 to 2 and back to 1.
        row.findViewById(R.id.plus).performClick();
        row.findViewById(R.id.plus).performClick();
        row.findViewById(R.id.minus).performClick();
        assertEquals("1", text(row, R.id.quantity));

        categories.getChildAt(0).findViewById(R.id.arrowImage).performClick();
        final ListView starters = (ListView) categories.getChildAt(0).findViewById(R.id.listView);
        waitUntil(() -> starters.getAdapter() != null);
        assertEquals(1, starters.getAdapter().getCount());
        assertEquals("Soup", text(starters.getAdapter().getView(0, null, starters), R.id.name));

        activity.findViewById(R.id.next).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        HashMap<String, List<CategoryItem>> data =
                (HashMap<String, List<CategoryItem>>) confirm.getSerializableExtra("data");
        // The amount passed on is the plain Amount field ("150"), not the display text. Soup,
        // which was never tapped, still travels with count "0".
        assertEquals("1", data.get("Mains").get(0).getCount());
        assertEquals("150", data.get("Mains").get(0).getAmount());
        assertEquals("0", data.get("Starters").get(0).getCount());
        assertEquals(menu, confirm.getStringExtra("classId"));

        // A menu that can't be read closes the loading dialog.
        String closed = unique("Menu");
        // A fresh class is closed to the app so its query fails. The test reuses the start intent,
        // changing only classId.
        create(closed, "category", "Starters", "name", "Soup", "showFlag", "Y");
        open(closed, false);
        Robolectric.buildActivity(DataActivity.class, start.putExtra("classId", closed)).setup();
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
    }
}
