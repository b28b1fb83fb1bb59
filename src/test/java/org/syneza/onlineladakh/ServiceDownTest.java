/*
 * Checks the screen started with the inactiveImage extra "comingSoon": it waits for the image to
 * reach the view, traces the shown bitmap back to R.drawable.comingsoon, checks the prompt text,
 * and expects a tap on the image to open the dialer with the expected tel: number.
 */
package org.syneza.onlineladakh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ServiceDownTest extends ParseTest {

    @Test
    public void comingSoonShowsItsImageAndTapDials() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDown.class)
                .putExtra("inactiveImage", "comingSoon");
        ServiceDown activity = Robolectric.buildActivity(ServiceDown.class, intent).setup().get();
        final ImageView image = (ImageView) activity.findViewById(R.id.a);
        // Picasso hands decoded images over after a delay on its own looper: move the clock on.
        waitUntil(() -> {
            SystemClock.sleep(100);
            return image.getDrawable() instanceof BitmapDrawable;
        });
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The shown bitmap is made from another one, so the two shadow steps follow it back to the
        // resource it was decoded from; a derived copy of the drawable still matches.
        assertEquals(R.drawable.comingsoon, shadowOf(shadowOf(shown).getCreatedFromBitmap()).getCreatedFromResId());

        assertEquals("Tap to call us.", word(activity));
        image.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+910000000000"), dial.getData());
    }
}
