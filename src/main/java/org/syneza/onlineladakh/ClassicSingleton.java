package org.syneza.onlineladakh;

/**
 * Holds the flag that lets PartnerOrders relaunch itself from its timer and refresh button.
 * The flag starts set; PartnerOrders clears it when an order is opened or the user logs out.
 */
public class ClassicSingleton {
    private static ClassicSingleton instance = null;
    private static boolean y = true;

    protected ClassicSingleton() {
    }

    public static ClassicSingleton getInstance() {
        if (instance == null) {
            instance = new ClassicSingleton();
        }
        return instance;
    }

    public static boolean isY() {
        return y;
    }

    public static void setY(boolean y) {
        ClassicSingleton.y = y;
    }
}
