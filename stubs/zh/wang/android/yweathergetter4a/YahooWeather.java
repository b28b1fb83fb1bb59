/*
 * Stand-in for the weather library whose web service is gone. It keeps the caller's settings and
 * answers every query through the listener that no weather service can be reached.
 */
package zh.wang.android.yweathergetter4a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class YahooWeather {

    public enum ErrorType {
        ConnectionFailed
    }

    public enum UNIT {
        CELSIUS, FAHRENHEIT
    }

    public enum SEARCH_MODE {
        GPS, PLACE_NAME
    }

    private boolean needDownloadIcons;
    private UNIT unit = UNIT.CELSIUS;
    private SEARCH_MODE searchMode = SEARCH_MODE.GPS;

    public static YahooWeather getInstance(int timeout, boolean isWOEIDCached) {
        return new YahooWeather();
    }

    public void setNeedDownloadIcons(boolean needDownloadIcons) {
        this.needDownloadIcons = needDownloadIcons;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    public void setSearchMode(SEARCH_MODE searchMode) {
        this.searchMode = searchMode;
    }

    public void queryYahooWeatherByGPS(Context context, final YahooWeatherInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.gotWeatherInfo(null, ErrorType.ConnectionFailed);
            }
        });
    }
}
