/*
 * Checks the partner order details screen for each partner role, driving it under Robolectric and
 * reading the backend rows back to see what the screen wrote. Each test posts its own Orders rows
 * through PartnerOrdersTest.order, logs in a user whose role number picks the behaviour, and opens
 * the screen through open. The test then acts on the views and compares the stored row with get.
 * open returns only once the status spinner has an adapter, and choose hands a selection straight
 * to a spinner's listener, so the tests run in step with the screen's loading.
 */
package org.syneza.onlineladakh;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import org.syneza.onlineladakh.items.CategoryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.syneza.onlineladakh.PartnerOrdersTest.order;

public class PartnerOrderDetailsTest extends ParseTest {

    /**
     * Takes any Intent, so a test can open exactly what a tap on the list started. It waits for
     * the spinner with id spinner to get an adapter before returning, so callers read views after
     * that point rather than during setup.
     */
    private static PartnerOrderDetails open(Intent intent) throws Exception {
        final PartnerOrderDetails activity = Robolectric.buildActivity(PartnerOrderDetails.class, intent).setup().get();
        waitUntil(() -> ((Spinner) activity.findViewById(R.id.spinner)).getAdapter() != null);
        return activity;
    }

    /**
     * Opens the screen for one Orders row, passing its objectId under the parseObject extra.
     */
    private static PartnerOrderDetails open(String objectId) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), PartnerOrderDetails.class)
                .putExtra("parseObject", objectId));
    }

    /** Picks the spinner entry with the given text, as a tap on it does. */
    private static void choose(PartnerOrderDetails activity, int id, String entry) throws Exception {
        final Spinner spinner = activity.findViewById(id);
        waitUntil(() -> spinner.getAdapter() != null);
        // The loop starts at index 1, so the spinner's first entry can never be chosen. A missing
        // entry fails the test with its text instead of leaving the selection unchanged.
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            if (entry.equals(spinner.getAdapter().getItem(i))) {
                // Calls the listener directly, with no row view and with both position and id set
                // to the index, so the screen's selection handler runs synchronously instead of
                // after a layout pass.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    private static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so the expected text must differ from any toast
        // already showing before the action, or the wait ends at once.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shopTapsAnOrderAndSeesItsFieldsAndItems() throws Exception {
        String shop = unique("Shop");
        // One item with count 2, serialized by Gson into orderItems as a one-element JSON array.
        // The details dialog later must give back the same name and count at position 0.
        CategoryItem momos = new CategoryItem("Momos", "Steamed", "120", "Starters", "");
        momos.setCount("2");
        String id = order("companyName", shop, "amount", "240", "payableAmount", "260",
                "orderItems", new Gson().toJson(Arrays.asList(momos)));
        // Role 2 with name equal to the row's companyName, which is how a shop partner gets this
        // order in its list.
        logIn(createUser("role", 2, "name", shop));
        // The details screen is reached through a real tap on the list row found by objectId. The
        // started Intent is checked and then reused, so the extras come from the list screen
        // itself.
        PartnerOrders list = PartnerOrdersTest.start(null);
        PartnerOrdersTest.row(list, id).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PartnerOrderDetails.class.getName(), next.getComponent().getClassName());

        PartnerOrderDetails activity = open(next);
        // The name line is companyName, a newline, then the default orderType Food and the
        // objectId after " - ". For example, "Shop…\nFood - abc123".
        assertEquals(shop + "\nFood - " + id, text(activity, R.id.name));
        assertEquals("PENDING", text(activity, R.id.status));
        // The amount shown is the amount field, 240, after a rupee sign, not the payableAmount of
        // 260.
        assertEquals("\u20B9240", text(activity, R.id.payableAmount));
        // For role 2 the customer card stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.card_view_user).getVisibility());

        activity.findViewById(R.id.details).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        CategoryItem shown = (CategoryItem) items.getAdapter().getItem(0);
        assertEquals("Momos", shown.getName());
        assertEquals("2", shown.getCount());
    }

    @Test
    public void statusChangesFollowTheRoleRules() throws Exception {
        String shop = unique("Shop");
        // Two rows of the same shop that differ only in status, READY and PENDING.
        String ready = order("companyName", shop, "status", "READY");
        String pending = order("companyName", shop, "status", "PENDING");
        logIn(createUser("role", 2, "name", shop));

        PartnerOrderDetails activity = open(ready);
        choose(activity, R.id.spinner, "CANCELLED");
        activity.findViewById(R.id.update).performClick();
        // The snackbar text view exists only after the click has been handled, so the test waits
        // for it before reading its text.
        waitUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Status can't be changed now.", text(activity, android.support.design.R.id.snackbar_text));
        // The refused change leaves the stored status at READY.
        assertEquals("READY", get("Orders", ready).getString("status"));

        PartnerOrderDetails other = open(pending);
        choose(other, R.id.spinner, "CONFIRMED");
        other.findViewById(R.id.update).performClick();
        // Moving from PENDING to CONFIRMED is read back without a wait, and the screen then starts
        // PartnerOrders.
        assertEquals("CONFIRMED", get("Orders", pending).getString("status"));
        assertEquals(PartnerOrders.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminAssignsAgentChargesDeliveryOnceSetsTimeAndVerifiesAmount() throws Exception {
        String agent = unique("Agent");
        // Name and mobile are stored with surrounding spaces, while the assertions below expect
        // both trimmed.
        create("deliveryAgents", "name", " " + agent + " ", "mobile", "9876543210 ");
        String noMobile = unique("Agent");
        // An agent with no mobile is chosen first and its row deleted before the next choice. So
        // the saved deliveryAgentNo must come from the agent chosen last.
        String noMobileRow = create("deliveryAgents", "name", noMobile);
        // A payableAmount of 300 with no delivery charge makes the later total easy to trace: 300
        // plus 40 gives 340.
        final String id = order("payableAmount", "300", "deliveryCharges", "0");
        // Role 0 is the admin, who uses the agent, charge, delivery time and amount controls
        // below.
        logIn(createUser("role", 0, "name", "Admin"));
        PartnerOrderDetails activity = open(id);

        choose(activity, R.id.spinnerDa, noMobile);
        rest("DELETE", "classes/deliveryAgents/" + noMobileRow, null);
        choose(activity, R.id.spinnerDa, agent);
        activity.findViewById(R.id.updateda).performClick();
        JSONObject row = get("Orders", id);
        assertEquals(agent, row.getString("deliveryAgent"));
        assertEquals("9876543210", row.getString("deliveryAgentNo"));

        type(activity, R.id.input_delCharges, "40");
        activity.findViewById(R.id.updateDelCharges).performClick();
        waitUntil(() -> "340".equals(get("Orders", id).getString("payableAmount")));
        // A second press must not add the charge again: a toast reports it and payableAmount stays
        // 340 rather than 380.
        activity.findViewById(R.id.updateDelCharges).performClick();
        waitForToast("Delivery charge already updated.");
        assertEquals("340", get("Orders", id).getString("payableAmount"));

        type(activity, R.id.input_expectdDel, "Today 7 PM");
        activity.findViewById(R.id.updateExpectdDel).performClick();
        waitUntil(() -> "Today 7 PM".equals(get("Orders", id).optString("expectedDelivery")));

        // An admin setting 345 replaces payableAmount, sets verifyAmount to Y and moves the status
        // to CONFIRMED.
        type(activity, R.id.input_amount, "345");
        activity.findViewById(R.id.updateAmount).performClick();
        waitUntil(() -> "Y".equals(get("Orders", id).optString("verifyAmount")));
        row = get("Orders", id);
        assertEquals("345", row.getString("payableAmount"));
        assertEquals("CONFIRMED", row.getString("status"));
    }

    @Test
    public void taxiPartnerSeesPlacesAndConfirmsAPendingOrderOnly() throws Exception {
        String taxi = unique("Taxi");
        String username = createUser("role", 3, "name", taxi);
        // For HireTaxi, orderItems is a comma-separated list of places, and vehicleName matches
        // the role 3 user's name.
        final String id = order("orderType", "HireTaxi", "vehicleName", taxi,
                "orderItems", "Leh,Nubra", "noOfVehicles", "2");
        String taken = order("orderType", "HireTaxi", "vehicleName", taxi, "orderItems", "Leh");
        logIn(username);

        PartnerOrderDetails activity = open(id);
        activity.findViewById(R.id.details).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The details dialog titles the list "Places to visit" and splits "Leh,Nubra" into two
        // entries, with Nubra second.
        assertEquals("Places to visit", ((TextView) dialog.findViewById(R.id.d)).getText().toString());
        ListView places = dialog.findViewById(R.id.listView);
        assertEquals(2, places.getAdapter().getCount());
        assertEquals("Nubra", ((CategoryItem) places.getAdapter().getItem(1)).getName());
        assertEquals("No of vehicles - 2", text(activity, R.id.noV));

        // A taxi partner entering 1500 confirms the order, and the stored row gets the logged-in
        // username as orderAcceptedBy. Unlike the admin path, no verifyAmount is set.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_layout_amount).getVisibility());
        type(activity, R.id.input_amount, "1500");
        activity.findViewById(R.id.updateAmount).performClick();
        waitUntil(() -> "CONFIRMED".equals(get("Orders", id).getString("status")));
        JSONObject row = get("Orders", id);
        assertEquals("1500", row.getString("payableAmount"));
        assertEquals(username, row.getString("orderAcceptedBy"));
        assertFalse(row.has("verifyAmount"));

        // The second order is opened first and then confirmed for "another" through REST. So the
        // screen holds stale data when the amount is entered.
        PartnerOrderDetails late = open(taken);
        rest("PUT", "classes/Orders/" + taken, json("status", "CONFIRMED", "orderAcceptedBy", "another"));
        type(late, R.id.input_amount, "1400");
        late.findViewById(R.id.updateAmount).performClick();
        // The screen refuses with a toast, leaves orderAcceptedBy as another and goes back to
        // PartnerOrders.
        waitForToast("Order already confirmed by another agent.");
        assertEquals("another", get("Orders", taken).getString("orderAcceptedBy"));
        assertEquals(PartnerOrders.class.getName(),
                shadowOf(late).getNextStartedActivity().getComponent().getClassName());
    }
}
