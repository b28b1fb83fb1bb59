/*
 * Tests the customer's My Orders page in NavigationItemsActivity, using orders saved through the
 * REST API for the logged-in user, and PartnerOrderDetails for a taxi order. The first test saves
 * four orders of different types and statuses, then lays out the list so every row exists and can
 * be checked. It also opens the details dialog, and saves feedback that is then read back from the
 * server. The other tests cover a customer with no orders and a taxi order's list of places.
 */
package org.syneza.onlineladakh;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.syneza.onlineladakh.items.CategoryItem;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The drawer's My Orders list, its details dialog and the customer's feedback. */
public class MyOrdersTest extends ParseTest {

    /** Opens My Orders the way MainActivity's drawer does. */
    private NavigationItemsActivity openMyOrders() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationItemsActivity.class);
        // The "view" extra selects which page NavigationItemsActivity shows.
        intent.putExtra("view", "My Orders");
        return Robolectric.buildActivity(NavigationItemsActivity.class, intent).setup().get();
    }

    private static String items(CategoryItem... items) {
        // orderItems for food orders is saved as a Gson JSON array of CategoryItem, the form the
        // details dialog reads back.
        return new Gson().toJson(new ArrayList<>(Arrays.asList(items)));
    }

    private static CategoryItem item(String name, String amount, String count) {
        CategoryItem item = new CategoryItem(name, "", amount, "Mains", "");
        // The count is set apart from the constructor and shows as "x 2" in the details dialog.
        item.setCount(count);
        return item;
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void customerSeesOrdersNewestFirstWithDetailsAndGivesFeedback() throws Exception {
        // Orders are tied to this user's objectId. The user's name is unused by these assertions.
        String userId = logIn(createUser("name", "Dolma")).getObjectId();
        String shop = unique("Shop");
        // This order has no status. Its row sits last (position 3) and must show no feedback
        // label.
        create("Orders", "userId", userId, "companyName", shop, "orderType", "Food", "payableAmount", "50");
        // deliveryCharges "0" should hide the delivery line, and offer 15 shows as "Discount -
        // ₹15".
        String food = create("Orders", "userId", userId, "companyName", shop, "orderType", "Food",
                "status", "PENDING", "payableAmount", "330", "offer", "15", "deliveryCharges", "0",
                "orderItems", items(item("Momos", "120", "2"), item("Thukpa", "90", "1")));
        // A taxi order's orderItems is a comma-separated list of places rather than JSON, and its
        // row hides the details button.
        create("Orders", "userId", userId, "companyName", "Taxi", "orderType", "HireTaxi",
                "status", "CONFIRMED", "payableAmount", "2500", "verifyAmount", "Y", "noOfVehicles", "2",
                "orderItems", "Leh,Nubra Valley");
        String delivered = create("Orders", "userId", userId, "companyName", shop, "orderType", "Food",
                "status", "DELIVERED", "payableAmount", "95", "deliveryCharges", "20",
                "orderItems", items(item("Tea", "15", "5")));

        final NavigationItemsActivity activity = openMyOrders();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.vertical_recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        // Four rows, newest first: the delivered order (saved last) at 0, the taxi at 1, the
        // pending food order at 2 and the first order at 3.
        assertEquals(4, list.getAdapter().getItemCount());
        // Measuring and laying out a tall list creates view holders for all four rows. Without
        // this, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        View taxi = list.findViewHolderForAdapterPosition(1).itemView;
        View oldest = list.findViewHolderForAdapterPosition(2).itemView;

        assertEquals(shop + "\nOrder Id - " + delivered, text(newest, R.id.name));
        assertEquals("DELIVERED", text(newest, R.id.status));
        assertEquals(activity.getColor(R.color.delivered), ((TextView) newest.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("Delivery charges - \u20B920", text(newest, R.id.del));
        // Only the delivered order offers a Feedback label. trim tolerates padding around the
        // label text.
        assertEquals("Feedback", text(newest, R.id.userFeedback).trim());

        assertEquals(View.GONE, visibility(taxi, R.id.details));
        assertEquals("No of vehicles - 2", text(taxi, R.id.noV));
        assertEquals("\u20B92500", text(taxi, R.id.payableAmount));

        assertEquals(shop + "\nOrder Id - " + food, text(oldest, R.id.name));
        assertEquals("PENDING", text(oldest, R.id.status));
        assertEquals(activity.getColor(R.color.pend_or), ((TextView) oldest.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("\u20B9330", text(oldest, R.id.payableAmount));
        assertEquals("Discount - \u20B915", text(oldest, R.id.discount));
        assertEquals(View.GONE, visibility(oldest, R.id.del));
        assertEquals("", text(oldest, R.id.userFeedback));
        assertEquals("", text(list.findViewHolderForAdapterPosition(3).itemView, R.id.userFeedback));

        // Details lists each item with its count and price.
        oldest.findViewById(R.id.details).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        ListView lines = (ListView) details.findViewById(R.id.listView);
        // The two CategoryItems saved on the order become two lines, Momos first.
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("Momos", text(line, R.id.name));
        assertEquals("x 2", text(line, R.id.count));
        assertEquals("\u20B9120", text(line, R.id.amount));
        details.dismiss();

        // Feedback on the delivered order is saved trimmed on that order.
        newest.findViewById(R.id.userFeedback).performClick();
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.userFeedbackEditText)).setText("  Quick and hot  ");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save goes to the server off the main thread, so the test polls the row until the
        // trimmed text arrives. The pending order must stay without feedback.
        waitUntil(() -> "Quick and hot".equals(get("Orders", delivered).optString("userFeedback")));
        assertTrue(get("Orders", food).isNull("userFeedback"));
    }

    @Test
    public void customerWithoutOrdersSeesNoOrdersText() throws Exception {
        logIn(createUser("name", "Stanzin"));
        NavigationItemsActivity activity = openMyOrders();
        final TextView noo = (TextView) activity.findViewById(R.id.noo);
        // With no orders, the "noo" text is shown and the list never gets an adapter.
        waitUntil(() -> noo.getVisibility() == View.VISIBLE);
        assertNull(((RecyclerView) activity.findViewById(R.id.vertical_recycler_view)).getAdapter());
    }

    @Test
    public void taxiOrderDetailsListPlacesAlone() throws Exception {
        // The logged-in user has role 3 and the same name as the order's companyName. The order's
        // own userId is a random value, not this user.
        logIn(createUser("role", 3, "name", "Taxi Stand"));
        String order = create("Orders", "userId", unique("u"), "companyName", "Taxi Stand", "orderType", "HireTaxi",
                "status", "PENDING", "orderItems", "Leh,Pangong Lake");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerOrderDetails.class);
        // The order's objectId is passed as the "parseObject" extra, and the screen loads the row
        // itself. The wait ends once the name text ends with that id.
        intent.putExtra("parseObject", order);
        PartnerOrderDetails activity = Robolectric.buildActivity(PartnerOrderDetails.class, intent).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.name);
        waitUntil(() -> name.getText().toString().endsWith(order));

        activity.findViewById(R.id.details).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Places to visit", ((TextView) details.findViewById(R.id.d)).getText().toString());
        ListView lines = (ListView) details.findViewById(R.id.listView);
        // "Leh,Pangong Lake" is split at the comma into two lines. Neither line shows a count or
        // an amount.
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(1, null, lines);
        assertEquals("Pangong Lake", text(line, R.id.name));
        assertEquals(View.GONE, visibility(line, R.id.count));
        assertEquals(View.GONE, visibility(line, R.id.amount));
    }
}
