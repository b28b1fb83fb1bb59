/*
 * Turns each incoming push message into a system notification. onMessageReceived reads the message
 * and image fields from the data payload. createNotification downloads the image synchronously
 * through getBitmapfromUrl, chooses a sound and posts a big-picture notification. Tapping the
 * notification opens SplashActivity with the message attached.
 */
package org.syneza.onlineladakh;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {

    private static final String TAG = "MyAndroidFCMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String message = remoteMessage.getData().get("message");
        String imageUri = remoteMessage.getData().get("image");

        createNotification(message,imageUri);
    }


    /**
     * Posts with id 0 every time, so a new message replaces the one still shown rather than
     * stacking.
     */
    private void createNotification(String messageBody, String imageUri) {

        Bitmap bitmap=getBitmapfromUrl(imageUri);
        // init intent for starting SplashActivity on tap
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // SplashActivity can read notification=true and msg from these extras. With request code 0
        // and FLAG_UPDATE_CURRENT, a later message overwrites the extras of a pending intent that
        // is still waiting.
        intent.putExtra("notification",true);
        intent.putExtra("msg",messageBody);

        // create a pending intent and wrap our intent
        PendingIntent resultIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Falls back from the alarm sound to the ringtone, then to the notification sound, taking
        // the first default that exists.
        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        if (notificationSoundURI == null) {

            notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            if (notificationSoundURI == null) {

                notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }

        NotificationCompat.Builder mNotificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Ladakh Services")
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(notificationSoundURI)
                        .setContentIntent(resultIntent);

        // Add as notification
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, mNotificationBuilder.build());
    }

    /**
     * Opens a blocking HTTP connection and decodes the body. Any exception, including one from a
     * null or malformed URL or a network error, returns null, and a body that is not an image also
     * yields null from decodeStream.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            return null;
        }
    }


}
