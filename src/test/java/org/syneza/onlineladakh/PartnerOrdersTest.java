/*
 * Tests the partner orders list and provides helpers that PartnerOrderDetailsTest also uses. A
 * test posts rows with order, opens the screen with start, then reads the laid-out rows back and
 * maps each to the objectId at the end of its name line. start forces the RecyclerView onto a
 * fixed 1080 by 40000 area, so every row that fits becomes a child view that rows can read. The
 * tests cover which orders each role sees, approving feedback, the refresh relaunch with its timer
 * thread, and logout back to SplashActivity.
 */
package org.syneza.onlineladakh;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartnerOrdersTest extends ParseTest {

    /** An Orders row holding every field the partner queries name, with the given ones on top. */
    static String order(Object... fields) throws Exception {
        // Starts from defaults, and each same-named argument replaces its default while new keys
        // are added. For example, order("status", "READY") posts companyName Shop with status
        // READY. The objectId comes from the POST response.
        JSONObject row = json("companyName", "Shop", "orderType", "Food", "status", "PENDING",
                "deliveryAgent", "", "vehicleName", "", "orderAcceptedBy", "", "payment", "COD");
        JSONObject extra = json(fields);
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            row.put(key, extra.get(key));
        }
        return ((JSONObject) rest("POST", "classes/Orders", row)).getString("objectId");
    }

    /**
     * intent may be null, as most tests pass, for a plain launch.
     */
    static PartnerOrders start(Intent intent) throws Exception {
        final PartnerOrders activity = Robolectric.buildActivity(PartnerOrders.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.vertical_recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        // Measuring and laying out by hand with exact specs gives the list a 1080 by 40000 area.
        // Only rows that fit there get child views, and those children are all that rows() can
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return activity;
    }

    /** The rows laid out, in list order. */
    static List<View> rows(PartnerOrders activity) {
        RecyclerView list = activity.findViewById(R.id.vertical_recycler_view);
        List<View> rows = new ArrayList<>();
        // Reads child views only, so rows outside the laid-out area are missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String id(View row) {
        String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
        // Keeps the text after the last " - ". For example, "Shop\nFood - abc123" gives "abc123".
        // With no " - ", lastIndexOf is -1 and the substring starts at index 2.
        return name.substring(name.lastIndexOf(" - ") + 3);
    }

    static List<String> ids(PartnerOrders activity) {
        List<String> ids = new ArrayList<>();
        for (View row : rows(activity)) {
            ids.add(id(row));
        }
        return ids;
    }

    static View row(PartnerOrders activity, String objectId) {
        for (View row : rows(activity)) {
            if (id(row).equals(objectId)) {
                return row;
            }
        }
        // Fails the test rather than returning null, so callers can use the row directly.
        throw new AssertionError("no row for " + objectId);
    }

    /** The timer threads alive now. */
    static List<Thread> timers() {
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches the JDK's internal thread class behind java.util.Timer, and counts live
            // threads only.
            if (thread.getClass().getName().equals("java.util.TimerThread") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void adminComingFromSplashSeesEveryOrderNewestFirst() throws Exception {
        String older = order("companyName", unique("ShopA"));
        String newer = order("companyName", unique("ShopB"), "orderType", "Events", "noOfPeople", "4");
        // Admin is role 0, and partnerName feeds the greeting. The splash screen must send this
        // user straight to PartnerOrders.
        logIn(createUser("role", 0, "name", "Admin", "partnerName", "Dorje"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PartnerOrders.class.getName(), next.getComponent().getClassName());

        PartnerOrders activity = withoutToken(() -> start(next));
        assertEquals("Julley, Dorje", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        List<String> ids = ids(activity);
        assertTrue(ids.contains(newer));
        // Newest first means the later row must come before the earlier one.
        assertTrue(ids.indexOf(newer) < ids.indexOf(older));
    }

    @Test
    public void partnersSeeOnlyTheirOwnOrders() throws Exception {
        String agent = unique("Agent");
        // A delivery agent, role 1, sees only rows naming it in deliveryAgent with status ON THE
        // WAY. Its PENDING row and another agent's row are left out.
        order("deliveryAgent", agent, "status", "PENDING");
        String onTheWay = order("deliveryAgent", agent, "status", "ON THE WAY");
        order("deliveryAgent", unique("Agent"), "status", "ON THE WAY");
        logIn(createUser("role", 1, "name", agent));
        assertEquals(Arrays.asList(onTheWay), ids(start(null)));

        String shop = unique("Shop");
        String mine = order("companyName", shop);
        order("companyName", unique("Shop"));
        // A shop partner, role 2, sees only rows whose companyName is its name.
        logIn(createUser("role", 2, "name", shop));
        assertEquals(Arrays.asList(mine), ids(start(null)));

        String taxi = unique("Taxi");
        String taxiUser = createUser("role", 3, "name", taxi);
        String named = order("orderType", "HireTaxi", "vehicleName", taxi);
        String accepted = order("orderType", "HireTaxi", "vehicleName", unique("Cab"), "orderAcceptedBy", taxiUser);
        order("orderType", "HireTaxi", "vehicleName", unique("Cab"));
        logIn(taxiUser);
        // A taxi partner, role 3, sees the row it accepted under its username and the row naming
        // its vehicle, with the accepted one first. A row for another cab it did not accept is
        // left out.
        assertEquals(Arrays.asList(accepted, named), ids(start(null)));
    }

    @Test
    public void adminOpensFeedbackAndApprovesIt() throws Exception {
        final String feedback = unique("Tasty momos ");
        final String id = order("userFeedback", feedback);
        logIn(createUser("role", 0, "name", "Admin"));
        TextView link = row(start(null), id).findViewById(R.id.userFeedback);
        assertEquals("Feedback", link.getText().toString().trim());
        // The Feedback link must be narrower than a third of the 1080-pixel width, that is, under
        // 360 pixels.
        assertTrue(link.getWidth() < 1080 / 3);

        link.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(feedback, ((TextView) dialog.findViewById(R.id.userFeedback)).getText().toString());
        // The dialog's positive button must set approvedFeedback to true on the row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> get("Orders", id).optBoolean("approvedFeedback"));
    }

    @Test
    public void refreshRelaunchesOnceAndLogoutReturnsToSplashWithNoUser() throws Exception {
        logIn(createUser("role", 2, "name", unique("Shop")));
        ClassicSingleton.setAutoRefresh(true);
        PartnerOrders activity = start(null);
        // Clears the activities started during setup, so the next read sees only what the refresh
        // button started.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.ref).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(PartnerOrders.class.getName(), again.getComponent().getClassName());
        // The relaunch must carry x set to false, since a missing extra would read as the default
        // true. The null check after it proves the refresh started exactly one activity.
        assertFalse(again.getBooleanExtra("x", true));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The relaunched screen runs its own refresh timer, and destroying the screen ends it.
        List<Thread> before = timers();
        ActivityController<PartnerOrders> relaunched = Robolectric.buildActivity(PartnerOrders.class, again).setup();
        List<Thread> timer = timers();
        // Removing the threads that were alive before leaves only the timer started by the
        // relaunched screen.
        timer.removeAll(before);
        assertEquals(1, timer.size());
        relaunched.pause().stop().destroy();
        // Waits up to five seconds for the timer thread to finish after destroy, then checks that
        // it has.
        timer.get(0).join(5000);
        assertFalse(timer.get(0).isAlive());

        activity = start(null);
        activity.findViewById(R.id.logout).performClick();
        // Logout also switches auto refresh off.
        assertFalse(ClassicSingleton.isAutoRefresh());

        assertNull(ParseUser.getCurrentUser());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(activity).clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // With no user left, the splash screen starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
