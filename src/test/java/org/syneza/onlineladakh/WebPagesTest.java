/*
 * Checks that NavigationItemsActivity's WebView loads the right address, whether it is opened from
 * the home screen's drawer or from an intent carrying a url extra.
 */
package org.syneza.onlineladakh;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's web pages and a banner's page. */
public class WebPagesTest extends ParseTest {

    private static String loadedUrl(Intent intent) {
        // Starts the page with the given intent and reads the last URL its WebView was asked to
        // load.
        NavigationItemsActivity page = Robolectric.buildActivity(NavigationItemsActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void drawerPagesLoadTheirAddresses() throws Exception {
        logIn(createUser("name", "Tashi"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.drawerItems);
        int[] urls = {R.string.aboutUsUrl, R.string.joinUsUrl, R.string.advertiseUrl};
        for (int i = 0; i < urls.length; i++) {
            // Drawer positions 1 to 3 open the aboutUsUrl, joinUsUrl and advertiseUrl pages in
            // that order, and position 0 isn't checked; each tap's intent is taken and started to
            // see what it loads.
            drawer.performItemClick(null, i + 1, i + 1);
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(home.getString(urls[i]), loadedUrl(opened));
        }
    }

    @Test
    public void bannerPageLoadsItsUrl() {
        String url = "https://www.example.com/" + unique("event");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationItemsActivity.class);
        // With a url extra, that exact address is loaded.
        intent.putExtra("view", "Events");
        intent.putExtra("url", url);
        assertEquals(url, loadedUrl(intent));
    }
}
