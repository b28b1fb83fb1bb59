/*
 * Drives SplashActivity against real server accounts: submit fills the form and taps a button, and
 * next waits for the screen it starts and checks it. The tests cover sign-in leading home or to
 * partner orders by role, and sign-up. They also cover the server's refusal messages, blank-field
 * checks made before any request, and a logged-in start that first shows a notification message.
 */
package org.syneza.onlineladakh;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ParseTest {

    /** Starts the launcher with no user, fills the form and taps the given button. */
    private static SplashActivity submit(String username, String password, int button) {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_username)).setText(username);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(button).performClick();
        return activity;
    }

    /** The next screen the activity starts, asserted to be target in a new, cleared task. */
    private static Intent next(SplashActivity activity, Class<?> target) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        // The start comes only after the server answers, so wait until one is queued; peek leaves
        // it there for getNextStartedActivity to take.
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // The flags must equal exactly these two, so the new screen starts in a cleared task; any
        // further flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        return intent;
    }

    @Test
    public void customerSignsInAndLandsOnHome() throws Exception {
        String username = createUser("name", "Dolma");
        SplashActivity activity = submit(username, PASSWORD, R.id.login);
        next(activity, MainActivity.class);
        // Sign-in also leaves the session as the current user.
        assertEquals(username, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void userWithRoleLandsOnPartnerOrders() throws Exception {
        // A role of 2 sends the user to PartnerOrders instead of home.
        String username = createUser("role", 2, "name", "Shop");
        next(submit(username, PASSWORD, R.id.login), PartnerOrders.class);
    }

    @Test
    public void signUpMakesTheUserAndGoesHome() throws Exception {
        String username = unique("new");
        next(submit(username, PASSWORD, R.id.signUp), MainActivity.class);
        // Exactly one account with the new name exists on the server after sign-up.
        assertEquals(1, find("_User", "username", username).size());
    }

    @Test
    public void refusalsStayOnTheFormWithTheServerMessage() throws Exception {
        String username = createUser();
        SplashActivity activity = submit(username, "wrong" + PASSWORD, R.id.login);
        // Both refusals come back as toasts with the server's own text; no screen starts and,
        // after the failed login, no user is signed in.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username/password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ParseUser.getCurrentUser());

        // Clears the first toast so the next wait only ends on the sign-up refusal.
        ShadowToast.reset();
        activity = submit(username, PASSWORD, R.id.signUp);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Account already exists for this username.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() throws Exception {
        // A username of spaces counts as empty, so only the username gets an error.
        SplashActivity activity = submit("  ", PASSWORD, R.id.login);
        assertNotNull(((EditText) activity.findViewById(R.id.input_username)).getError());
        assertNull(((EditText) activity.findViewById(R.id.input_password)).getError());

        // With a new name and no password, only the password field is flagged.
        activity = submit(unique("new"), "", R.id.signUp);
        assertNull(((EditText) activity.findViewById(R.id.input_username)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.input_password)).getError());
        // Nothing was sent: the progress dialog shown before each request never appeared.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggedInUserGoesStraightOnAfterANotificationsMessage() throws Exception {
        logIn(createUser());
        // A saved session skips the form and goes straight home.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);

        // As MyAndroidFirebaseMsgService's notification opens it.
        String message = unique("Festival tonight ");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("notification", true)
                .putExtra("msg", message);
        // Opened with notification set, the screen shows msg in a dialog and starts nothing until
        // the positive button is tapped, which then leads home as usual.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(activity, MainActivity.class);
    }
}
