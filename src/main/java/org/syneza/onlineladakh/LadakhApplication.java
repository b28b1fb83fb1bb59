package org.syneza.onlineladakh;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects the app to its Parse server before any screen starts. The application id and the
 * server URL are settings in strings.xml.
 */
public class LadakhApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
