/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not served on Maven
 * Central). Only the members the app calls. It is a plain device: start() reports the fix set for
 * this machine in system properties (see BDLocation.fromSettings), or a failed fix (latitude
 * Double.MIN_VALUE) when none is set, delivered on the main looper like the SDK's callback.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean isAgreePrivacy() {
        return agreePrivacy;
    }

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    /** Takes one reading now and delivers it to every listener on the main looper. */
    public void start() {
        started = true;
        final BDLocation location = BDLocation.fromSettings();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                if (option != null && option.isOnceLocation()) started = false;
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    /** Drops a reading not yet delivered. */
    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
