package org.syneza.onlineladakh;

/**
 * Holds the flag that lets PartnerOrders relaunch itself from its timer and refresh button.
 * The flag starts set; PartnerOrders clears it when an order is opened or the user logs out.
 */
public class ClassicSingleton {
    private static ClassicSingleton instance = null;
    private static boolean autoRefresh = true;

    protected ClassicSingleton() {
    }

    public static ClassicSingleton getInstance() {
        if (instance == null) {
            instance = new ClassicSingleton();
        }
        return instance;
    }

    public static boolean isAutoRefresh() {
        return autoRefresh;
    }

    public static void setAutoRefresh(boolean autoRefresh) {
        ClassicSingleton.autoRefresh = autoRefresh;
    }
}
