/*
 * Names the three screen-state intent actions that the lock-screen and Wi-Fi popup code compare
 * incoming broadcasts against. The class only holds constants.
 */
package com.b1.b2.b3.receiver;

import android.content.Intent;

/**
 * The screen broadcasts the lock-screen and Wi-Fi popup code listens for.
 */
public final class ScreenStatusBroadcastReceiver {
    /** The screen came on; it may still be behind the keyguard. */
    public static final String actionOne = Intent.ACTION_SCREEN_ON;
    /** The screen went off (locked). */
    public static final String actionTwo = Intent.ACTION_SCREEN_OFF;
    /** The user got past the keyguard. */
    public static final String actionThree = Intent.ACTION_USER_PRESENT;

    /**
     * The constructor is private and the class is final, so the class is never instantiated or
     * subclassed. The constants are read statically.
     */
    private ScreenStatusBroadcastReceiver() {
    }
}
