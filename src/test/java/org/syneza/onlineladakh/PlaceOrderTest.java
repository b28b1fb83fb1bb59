/*
 * Checks the order placement screen. Orders must be blocked by field and location checks, and a
 * placed order must be stored correctly, including an optional table booking. placeOrder logs in a
 * new user and opens the screen with fixed cart extras, so every assertion on the saved row can be
 * traced to those extras. showName becomes the row's companyName and listItem its orderType, which
 * is how find locates the saved row. press clicks and then drains the main looper, so a dialog
 * shown from a callback is present before the next step reads it.
 */
package org.syneza.onlineladakh;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.syneza.onlineladakh.items.CategoryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceOrderTest extends ParseTest {
    /**
     * The objectId of the user logged in by the last placeOrder call, compared with the saved
     * row's userId.
     */
    private String userId;

    /** Opens PlaceOrder for a signed-in user with the extras ConfirmOrderActivity's Next sends. */
    private PlaceOrder placeOrder(String listItem, String showName, String bookTableFlag) throws Exception {
        userId = logIn(createUser("name", "Dolma", "contact", "9876543210", "address", "Main Bazaar")).getObjectId();
        // One item priced 120.50 with count 2, wrapped in a map under "data" as the items extra.
        // The amount extra of 241.00 matches 2 times 120.50.
        CategoryItem momo = new CategoryItem("Momo", "Rs 120.50", "120.50", "Starters", "");
        momo.setCount("2");
        HashMap<String, List<CategoryItem>> wrapped = new HashMap<>();
        wrapped.put("data", Arrays.asList(momo));
        // The money extras are strings, and the first test expects amount 241.00 and payableAmount
        // 227.74 on the row unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrder.class)
                .putExtra("showName", showName).putExtra("listItem", listItem).putExtra("classId", "CafeMenu")
                .putExtra("amount", "241.00").putExtra("delCharges", "0").putExtra("offer", "24.10")
                .putExtra("amountToPay", "227.74").putExtra("gst", "10.85").putExtra("scCharge", "0")
                .putExtra("bookTableFlag", bookTableFlag).putExtra("items", wrapped);
        return Robolectric.buildActivity(PlaceOrder.class, intent).setup().get();
    }

    private static void press(View button) {
        button.performClick();
        // Runs the work posted to the main thread by the click, so the dialog it opens exists when
        // the caller reads the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fieldAndLocationChecksStopTheOrderThenItIsSaved() throws Exception {
        String shop = unique("Cafe"), type = unique("Shop");
        PlaceOrder activity = placeOrder(type, shop, "N");
        // A bookTableFlag of N hides the table booking button.
        assertEquals(View.GONE, activity.findViewById(R.id.bookTable).getVisibility());
        View place = activity.findViewById(R.id.place);

        // An address of one space is refused like an empty one.
        type(activity, R.id.input_address, " ");
        place.performClick();
        assertEquals("Please input your current address!!", error(activity, R.id.input_layout_address));
        type(activity, R.id.input_address, "Main Bazaar, Leh");
        place.performClick();
        assertEquals("Please input landmark for on time delivery!!", error(activity, R.id.input_layout_landmark));
        type(activity, R.id.input_landmark, "Near the mosque");
        // Nine digits fail the ten-digit rule. The next line's ten digits pass it.
        type(activity, R.id.input_mobile, "987654321");
        place.performClick();
        assertEquals("Please enter 10 digit mobile number!!", error(activity, R.id.input_layout_mobile));
        type(activity, R.id.input_mobile, "9876543210");
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With the network location provider off, placing shows "Location not found", starts
        // nothing and saves no row.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        place.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location not found",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(find("Orders", "companyName", shop).isEmpty());

        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Intent home = tapPlace(activity);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("success", false));
        JSONObject order = find("Orders", "companyName", shop).get(0);
        assertEquals(type, order.getString("orderType"));
        CategoryItem[] saved = new Gson().fromJson(order.getString("orderItems"), CategoryItem[].class);
        assertEquals("Momo", saved[0].getName());
        assertEquals("2", saved[0].getCount());
        assertEquals("241.00", order.getString("amount"));
        assertEquals("227.74", order.getString("payableAmount"));
        assertEquals("Main Bazaar, Leh", order.getString("address"));
        assertEquals("9876543210", order.getString("phone"));
        assertEquals("PENDING", order.getString("status"));
        assertEquals(userId, order.getString("userId"));
        // The bookTable flag is stored as the string "false", not a boolean.
        assertEquals("false", order.getString("bookTable"));
    }

    @Test
    public void foodShopBooksATableForTheChosenDateAndTime() throws Exception {
        String shop = unique("Cafe");
        // Food with flag Y shows the table booking button.
        PlaceOrder activity = placeOrder("Food", shop, "Y");
        View bookTable = activity.findViewById(R.id.bookTable);
        assertEquals(View.VISIBLE, bookTable.getVisibility());

        bookTable.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's month is zero-based, so 4 means May. That gives the stored
        // "17/5/2030".
        date.updateDate(2030, 4, 17);
        press(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(19, 30);
        press(time.getButton(DialogInterface.BUTTON_POSITIVE));
        // After the date and time pickers, the positive button of a final alert places the order.
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The order is saved asynchronously, so the test waits for the screen to start its next
        // activity before reading the row.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject order = find("Orders", "companyName", shop).get(0);
        assertEquals("true", order.getString("bookTable"));
        // The stored value is day/month/year without zero padding, followed by the 24-hour time.
        assertEquals("17/5/2030 19:30", order.getString("bookTableDateTime"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("success", false));
    }
}
