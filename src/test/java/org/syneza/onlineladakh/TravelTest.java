/*
 * Tests the travel tile on the home screen and the ActivityTypeA screens it leads to: the events
 * list and its booking form, the taxi hire form and its order screen, and the bike rental shop
 * list. Helpers create server rows and start screens with the intents a real tap sends. They also
 * lay every list row out so rows can be found by text, and read all text on screen to find
 * Snackbars and dialogs. Each booking test walks the form's checks one missing field at a time,
 * then expects exactly one saved order.
 */
package org.syneza.onlineladakh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The travel grid, event booking, and taxi and bike hire. */
public class TravelTest extends ParseTest {

    /** Starts the screen the activity has just asked for, with the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the queued intent, so a second call sees the next one, and starts the target with
        // that same intent so its extras arrive as sent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** ActivityTypeA with the extras the travel grid sends. */
    private static ActivityTypeA typeA(String name, String showName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTypeA.class)
                .putExtra("name", name).putExtra("showName", showName);
        return Robolectric.buildActivity(ActivityTypeA.class, intent).setup().get();
    }

    /** A row of a shop list class (the All tab) with the fields the list reads. */
    private static void shop(String className, String name, String serviceCharge) throws Exception {
        // allSequence is the current time, so each row gets a sequence without a number picked by
        // hand.
        create(className, "name", name, "showFlag", "Y", "icon", file("shop"), "serviceCharge", serviceCharge,
                "allSequence", System.currentTimeMillis());
    }

    /** Waits for the list's adapter, then lays every row out and gives the row whose view {@code id} shows text. */
    private static View row(final Activity activity, final int listId, int id, String text) throws Exception {
        // The list view and its adapter exist only after the data loads, so wait for both.
        waitUntil(() -> activity.findViewById(listId) != null
                && ((RecyclerView) activity.findViewById(listId)).getAdapter() != null);
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // A RecyclerView has child views only for rows that fit its area; measuring and laying it
        // out at 100000 pixels each way makes room for every row the test creates.
        list.measure(View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100000, 100000);
        // Only laid-out children are scanned, and a null return means no row shows the text, which
        // is how an unlisted row is checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the view and checks that a Snackbar with the text is on the screen. */
    private static void tapShowsSnackbar(Activity activity, View view, String text) {
        view.performClick();
        // Runs the work posted to the main looper so the Snackbar is in the view tree before the
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), shown);
        // The collected texts are the failure message, so a miss shows what was on screen.
        assertTrue(shown.toString(), shown.contains(text));
    }

    /**
     * Collects, depth first, the text of every TextView under view, whether it is visible or not.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void networkLocation(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's location manager then reports the network provider as on or off; the order
        // screens are checked in both states.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private static void placeOpensHomeWithSuccess(Activity activity) throws Exception {
        Intent home = tapPlace(activity);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The success extra defaults to false, so an intent without it fails.
        assertTrue(home.getBooleanExtra("success", false));
    }

    @Test
    public void travelTileFillsGridAndRowOpensActivityTypeA() throws Exception {
        saveMainScreen(json("isActive", "Y", "latestStableVersion", "1.0"));
        String name = unique("Trek");
        String showName = unique("Trekking ");
        create("TravelList", "name", name, "showName", showName, "showFlag", "Y", "isActive", "Y",
                "travelListItemImage", file("travel"));
        String hidden = unique("Hidden");
        create("TravelList", "name", hidden, "showName", hidden, "showFlag", "N", "isActive", "Y");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> names = tapTile(home, R.id.about, name);
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        assertFalse(names.contains(hidden));
        // The clicked position is the shown row's index among the tile's names, so the intent must
        // carry that row's name and showName.
        grid.performItemClick(null, names.indexOf(name), 0);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityTypeA.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("name"));
        assertEquals(showName, intent.getStringExtra("showName"));
    }

    @Test
    public void eventsListOpensBookingThatChecksFieldsAndSavesOrder() throws Exception {
        String userId = logIn(createUser("name", "Stanzin")).getObjectId();
        String event = unique("Hemis Festival ");
        shop("Events", event, "500");

        ActivityTypeA list = typeA("Events", "Events");
        TabLayout tabs = (TabLayout) list.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText());
        row(list, R.id.vertical_recycler_view, R.id.restName, event).performClick();

        EventsActivity booking = next(list, EventsActivity.class);
        assertEquals(event, text(booking, R.id.name));
        // The serviceCharge of 500 given to shop() appears as the amount.
        assertEquals("Amount : Rs.500", text(booking, R.id.minOrder));
        View place = booking.findViewById(R.id.place);
        // Each tap stops at the first empty or bad field, in the order address, number of people,
        // mobile, nationality, so fields are filled one by one to reach each next check.
        place.performClick();
        assertEquals("Please input your current address!!", error(booking, R.id.input_layout_address));
        type(booking, R.id.input_address, "Hotel Road, Leh");
        place.performClick();
        assertEquals("Please provide number of people!!", error(booking, R.id.input_layout_no_of_people));
        type(booking, R.id.input_no_of_people, "3");
        // Nine digits are refused; ten clear the error as soon as they are typed, before the next
        // tap.
        type(booking, R.id.input_mobile, "987654321");
        place.performClick();
        assertEquals("Please enter 10 digit mobile number!!", error(booking, R.id.input_layout_mobile));
        type(booking, R.id.input_mobile, "9876543210");
        assertNull(error(booking, R.id.input_layout_mobile));
        place.performClick();
        assertEquals("Please input Nationality!!", error(booking, R.id.input_layout_nationality));
        // No order is saved while any check fails.
        assertTrue(find("Orders", "companyName", event).isEmpty());

        // With the network provider off, placing stops at a location dialog, as the taxi test
        // shows, so it is switched on here.
        networkLocation(true);
        type(booking, R.id.input_nationality, "Indian");
        String hotel = unique("Guest House ");
        type(booking, R.id.input_hotel, hotel);

        placeOpensHomeWithSuccess(booking);
        List<JSONObject> orders = find("Orders", "companyName", event);
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals("Events", order.getString("orderType"));
        assertEquals("3", order.getString("noOfPeople"));
        assertEquals("Indian", order.getString("nationality"));
        assertEquals(hotel, order.getString("hotelGuestHouseName"));
        // The payable amount is the event's serviceCharge, and userId is the logged-in user's.
        assertEquals("500", order.getString("payableAmount"));
        assertEquals("9876543210", order.getString("phone"));
        assertEquals(userId, order.getString("userId"));
    }

    @Test
    public void taxiFormChecksCountPlacesAndVehicleThenBookingSavesOrder() throws Exception {
        // Address and contact are set on the user because the taxi order takes them from the
        // profile; nothing on the form sets them.
        String userId = logIn(createUser("name", "Rigzin", "address", "Changspa, Leh",
                "contact", "9419112233")).getObjectId();
        String taxi = unique("Innova ");
        String hidden = unique("Hidden ");
        create("HireTaxi", "name", taxi, "showFlag", "Y", "icon", file("taxi"));
        create("HireTaxi", "name", hidden, "showFlag", "N", "icon", file("taxi"));

        ActivityTypeA form = typeA("HireTaxi", "Hire Taxi");
        // The vehicle with showFlag N gets no row in the strip; the shown one does.
        assertNull(row(form, R.id.horizontal_recycler_view, R.id.name, hidden));
        View vehicle = row(form, R.id.horizontal_recycler_view, R.id.name, taxi);
        assertNotNull(vehicle);
        View next = form.findViewById(R.id.next);
        // Next checks the count, then places, then the vehicle, each with its own Snackbar.
        tapShowsSnackbar(form, next, "Please input number of vehicles.");
        type(form, R.id.input_noV, "2");
        tapShowsSnackbar(form, next, "Please add places to visit.");

        View add = form.findViewById(R.id.add);
        // Four entries make three rows: "LEH" is refused as a repeat of "Leh" regardless of case,
        // leaving Leh, Hemis, Nubra Valley; removing row 1, Hemis, leaves Leh and Nubra Valley.
        for (String place : Arrays.asList("Leh", "Hemis", "LEH", "Nubra Valley")) {
            type(form, R.id.textin, place);
            add.performClick();
        }
        LinearLayout places = (LinearLayout) form.findViewById(R.id.container);
        assertEquals(3, places.getChildCount());
        assertEquals("Hemis", text(places.getChildAt(1), R.id.textout));
        places.getChildAt(1).findViewById(R.id.remove).performClick();
        assertEquals(2, places.getChildCount());
        assertEquals("Nubra Valley", text(places.getChildAt(1), R.id.textout));
        tapShowsSnackbar(form, next, "Please select Vehicle.");

        // Tapping the vehicle's thumbnail selects it, which clears the last check before the order
        // screen opens.
        vehicle.findViewById(R.id.thumbnail).performClick();
        next.performClick();
        TaxiBikePlaceOrderActivity booking = next(form, TaxiBikePlaceOrderActivity.class);
        // The order screen's title is the showName passed to the form.
        assertEquals("Hire Taxi", text(booking, R.id.name));
        booking.findViewById(R.id.place).performClick();
        assertEquals("Please provide number of days!!", error(booking, R.id.input_layout_no_of_days));
        type(booking, R.id.input_no_of_days, "4");
        type(booking, R.id.input_comment, "Early start");
        // With the network provider off, placing shows a dialog reading Location not found and
        // starts nothing; the provider is switched back on to place the order.
        networkLocation(false);
        booking.findViewById(R.id.place).performClick();
        List<String> dialog = new ArrayList<>();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
        assertTrue(dialog.toString(), dialog.contains("Location not found"));
        assertNull(shadowOf(booking).getNextStartedActivity());
        networkLocation(true);

        placeOpensHomeWithSuccess(booking);
        List<JSONObject> orders = find("Orders", "vehicleName", taxi);
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals("HireTaxi", order.getString("orderType"));
        assertEquals("Hire Taxi", order.getString("companyName"));
        // Places are stored comma-joined and compared as sets, so their order doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList("Leh", "Nubra Valley")),
                new HashSet<>(Arrays.asList(order.getString("orderItems").split(","))));
        assertEquals("2", order.getString("noOfVehicles"));
        assertEquals("4", order.getString("noOfDays"));
        // Address, phone and name come from the user's profile fields, companyName is the form's
        // showName, and status and payment take fixed values.
        assertEquals("Changspa, Leh", order.getString("address"));
        assertEquals("9419112233", order.getString("phone"));
        assertEquals("Early start", order.getString("comment"));
        assertEquals("PENDING", order.getString("status"));
        assertEquals("COD", order.getString("payment"));
        assertEquals("Rigzin", order.getString("name"));
        assertEquals(userId, order.getString("userId"));
    }

    @Test
    public void bikeShopRowOpensVehicleFormForThatShop() throws Exception {
        String shopName = unique("Leh Bikes ");
        // The shop row is made in BikeRentalList, yet the screen opened with the name BikeRental
        // must list it; the bike itself is a BikeRental row.
        shop("BikeRentalList", shopName, "0");
        String bike = unique("Bullet ");
        create("BikeRental", "name", bike, "showFlag", "Y", "icon", file("bike"));

        ActivityTypeA list = typeA("BikeRental", "Bike Rental");
        row(list, R.id.vertical_recycler_view, R.id.restName, shopName).performClick();
        // peek leaves the intent queued so next can still start the form from it.
        Intent intent = shadowOf(list).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("bikeFlag", 0));
        assertEquals("BikeRental", intent.getStringExtra("name"));

        ActivityTypeA form = next(list, ActivityTypeA.class);
        // Opened with bikeFlag 1, the screen's title is the shop's name, the icon shows, and the
        // strip lists the bikes.
        assertEquals(shopName, text(form, R.id.name));
        assertEquals(View.VISIBLE, form.findViewById(R.id.iconImage).getVisibility());
        assertNotNull(row(form, R.id.horizontal_recycler_view, R.id.name, bike));
    }
}
