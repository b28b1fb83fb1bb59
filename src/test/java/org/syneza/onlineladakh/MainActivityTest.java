/*
 * Tests MainActivity for a signed-in customer against seeded Parse rows: the greeting, tile
 * images, drawer rows and banner pager, then the help dialog, drawer navigation and logout. It
 * also covers the update prompt, the order-placed dialog, the offline screen and a failing home
 * query. homeData must run before an activity is built, because MainActivity reads the MainScreen
 * row and ToolBarImages on start. start returns only once the drawer adapter is set, so every test
 * begins with the home screen loaded.
 */
package org.syneza.onlineladakh;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


import org.syneza.onlineladakh.fragments.HelpDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ParseTest {
    /**
     * Saved padded with spaces in homeData; the intent's url is expected trimmed back to this
     * value.
     */
    private static final String BANNER_URL = "https://www.example.com/events/banner";

    /**
     * Saves the one MainScreen row MainActivity reads (its fixed objectId) and leaves two
     * ToolBarImages rows, one of them with a url.
     */
    private static void homeData(String latestStableVersion) throws Exception {
        JSONObject row = json("isActive", "Y", "latestStableVersion", latestStableVersion,
                "localImage", file("local"), "travelImage", file("travel"), "drawerImage", file("drawer"));
        saveMainScreen(row);
        for (JSONObject old : find("ToolBarImages")) {
            rest("DELETE", "classes/ToolBarImages/" + old.getString("objectId"), null);
        }
        // The banner with an empty url must start nothing when tapped. The padded url checks
        // trimming.
        create("ToolBarImages", "toolBarImage", file("banner"), "url", "");
        create("ToolBarImages", "toolBarImage", file("banner"), "url", " " + BANNER_URL + " ");
    }

    private static MainActivity start(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final ListView drawerItems = (ListView) activity.findViewById(R.id.drawerItems);
        // The drawer adapter is set asynchronously, so start polls the main looper until it
        // appears.
        waitUntil(() -> drawerItems.getAdapter() != null);
        return activity;
    }

    private static Intent home() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void signedInCustomerSeesTilesBannersAndDrawer() throws Exception {
        homeData("1.0");
        // Logging in before SplashActivity starts makes the splash forward to MainActivity. The
        // home screen is then built from that forwarded intent, as on a real launch.
        logIn(createUser("name", "Tsering"));
        // As the launcher opens it for a logged-in customer.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final MainActivity activity = start(shadowOf(splash).getNextStartedActivity());

        final ImageView local = (ImageView) activity.findViewById(R.id.join);
        final ImageView travel = (ImageView) activity.findViewById(R.id.about);
        // Tile images load asynchronously, so the test waits for both drawables before asserting.
        waitUntil(() -> local.getDrawable() != null && travel.getDrawable() != null);
        assertEquals("Julley, Tsering", ((TextView) activity.findViewById(R.id.nvName)).getText().toString());
        // With the server version equal to "1.0", no update AlertDialog should have been shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ListView drawerItems = (ListView) activity.findViewById(R.id.drawerItems);
        String[] labels = {"My Orders", "About Us", "Join Us", "Advertise With Us", "Logout"};
        assertEquals(5, drawerItems.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View row = drawerItems.getAdapter().getView(i, null, drawerItems);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.drawerText)).getText().toString());
            ImageView icon = (ImageView) row.findViewById(R.id.drawerIcon);
            // Each row's icon must come from the resource at the same index of
            // NavigationDrawerFragment.listIcons.
            assertEquals(NavigationDrawerFragment.listIcons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Two banners; only the one with a url opens its page.
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            ((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
        }
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationItemsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Events", page.getStringExtra("view"));
        assertEquals(BANNER_URL, page.getStringExtra("url"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.help).performClick();
        // Idling the main looper commits the fragment transaction, so the help dialog can be found
        // by its "dialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        HelpDialogFragment help = (HelpDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(help.getDialog().isShowing());
    }

    @Test
    public void drawerRowsOpenTheirPagesAndLogoutReturnsToSignIn() throws Exception {
        homeData("1.0");
        logIn(createUser());
        // withoutToken clears the Firebase token field while MainActivity starts, and restores it
        // afterwards. This checks the drawer still loads when no token exists yet.
        MainActivity activity = withoutToken(() -> start(home()));
        ListView drawerItems = (ListView) activity.findViewById(R.id.drawerItems);
        // The fourth view name is "Advertise", not the drawer label "Advertise With Us".
        String[] views = {"My Orders", "About Us", "Join Us", "Advertise"};
        for (int i = 0; i < 4; i++) {
            drawerItems.performItemClick(null, i, i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(NavigationItemsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(views[i], intent.getStringExtra("view"));
        }

        // Row 4 is Logout: it clears the current ParseUser and restarts SplashActivity in a fresh
        // task.
        drawerItems.performItemClick(null, 4, 4);
        assertNull(ParseUser.getCurrentUser());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // assertEquals on the whole flag set means no other flags may be added to this intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertNotNull(splash.findViewById(R.id.input_username));
        // With no user logged in, the splash shows the sign-in form and forwards nowhere.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anotherVersionOnTheServerAsksForTheUpdate() throws Exception {
        // "0.9" differs from the version the other tests use, which is what triggers the update
        // prompt. The dialog only appears after the async MainScreen read, hence the wait.
        homeData("0.9");
        logIn(createUser());
        MainActivity activity = start(home());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it is idled before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=org.syneza.onlineladakh"), market.getData());
    }

    @Test
    public void orderPlacedExtraShowsItsDialog() throws Exception {
        homeData("1.0");
        logIn(createUser());
        // The "success" extra is what makes the home screen show the order-placed dialog.
        MainActivity activity = start(home().putExtra("success", true));
        AlertDialog dialog = null;
        // The loop keeps the last AlertDialog shown, skipping dialogs of other types, such as the
        // loading dialog. If none was shown, dialog stays null and the next line fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog) {
                dialog = (AlertDialog) shown;
            }
        }
        assertEquals("Order placed successfully.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationItemsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("My Orders", intent.getStringExtra("view"));
    }

    @Test
    public void offlineShowsTheServiceDownScreenThatDials() throws Exception {
        // The screen is checked for two offline states: no active network at all (null), and a
        // Wi-Fi network that is disconnected.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] offline = {null, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)};
        for (NetworkInfo network : offline) {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, home()).setup().get();
            // With no drawer_layout, the activity has shown its offline layout instead of the home
            // screen.
            assertNull(activity.findViewById(R.id.drawer_layout));
            assertEquals("No internet connection. Tap to call us.", word(activity));
            activity.findViewById(R.id.a).performClick();
            Intent dial = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(Uri.parse("tel:+910000000000"), dial.getData());
            // Back on the offline screen must finish the activity.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void failedHomeQueryClosesTheLoadingDialog() throws Exception {
        homeData("1.0");
        logIn(createUser());
        // Closing MainScreen makes the home query fail. The test then checks that the loading
        // dialog opened during setup gets dismissed. The finally block reopens the class for other
        // tests.
        open("MainScreen", false);
        try {
            Robolectric.buildActivity(MainActivity.class, home()).setup();
            final Dialog loading = ShadowDialog.getLatestDialog();
            waitUntil(() -> !loading.isShowing());
        } finally {
            open("MainScreen", true);
        }
    }
}
