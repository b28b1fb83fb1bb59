/*
 * Stand-in for the weather library's result: the current temperature, its text and its icon.
 */
package zh.wang.android.yweathergetter4a;

import android.graphics.Bitmap;

public class WeatherInfo {
    private int currentTemp;
    private String currentText;
    private Bitmap currentConditionIcon;

    public int getCurrentTemp() {
        return currentTemp;
    }

    public String getCurrentText() {
        return currentText;
    }

    public Bitmap getCurrentConditionIcon() {
        return currentConditionIcon;
    }
}
