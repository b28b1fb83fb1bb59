/*
 * The helper receive creates the messaging service under Robolectric and passes it a RemoteMessage
 * built from a data map. It returns the notification posted under id 0 in the shadow notification
 * manager. The first test relies on a later message taking id 0 over an earlier one. The tests
 * check the text, the attached picture, the intent a tap sends, and that MainActivity saves the
 * push token on the logged-in _User row.
 */
package org.syneza.onlineladakh;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification that opens SplashActivity; the token is saved. */
public class PushTest extends ParseTest {

    private Notification receive(Map<String, String> data) {
        MyAndroidFirebaseMsgService service = Robolectric.setupService(MyAndroidFirebaseMsgService.class);
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void messageWithImageIsShownAndItsTapOpensSplash() throws Exception {
        // An older message is received first, so the assertions below prove that the newer one
        // replaced it under id 0.
        receive(Collections.singletonMap("message", "Older offer"));
        String message = unique("Festival offer ");
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        // The image URL comes from the file helper's result, so the service has a picture it can
        // fetch.
        data.put("image", file("push").getString("url"));
        Notification notification = receive(data);

        assertEquals(message, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A picture extra shows that the image was downloaded and attached to the notification.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        // Sending the content intent stands in for a tap, and the application's shadow records the
        // activity it starts.
        notification.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("notification", false));
        assertEquals(message, tap.getStringExtra("msg"));
    }

    @Test
    public void messageWhoseImageFailsIsStillShown() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("message", "Road to Nubra open");
        // Port 1 on localhost refuses the connection, so the download fails. The notification must
        // still show its text, with no picture.
        data.put("image", "http://127.0.0.1:1/none.png");
        Notification notification = receive(data);

        assertEquals("Road to Nubra open", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void startingHomeSavesPushTokenOnUser() throws Exception {
        final String userId = logIn(createUser("name", "Padma")).getObjectId();
        Robolectric.buildActivity(MainActivity.class).setup();
        final String token = FirebaseInstanceId.getInstance().getToken();
        // The token from FirebaseInstanceId must reach the user's firebaseToken field. The test
        // waits because the save happens after setup returns.
        waitUntil(() -> token.equals(get("_User", userId).optString("firebaseToken")));
    }
}
