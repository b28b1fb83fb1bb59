package com.parse;

/**
 * Ends Parse's static state after a test, so that the next test's Application initialises it
 * afresh. Parse.destroy() fails once on its command cache and completes when called again.
 */
public class ParseReset {
    public static void destroy() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            Parse.destroy();
        }
    }
}
