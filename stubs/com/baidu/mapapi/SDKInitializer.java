/* Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer: keeps the settings the app makes. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static boolean initialized;
    private static CoordType coordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * Here initialize only sets a flag and ignores the context, unlike the SDK, which sets up its
     * map engine at this point.
     */
    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy not agreed: call SDKInitializer.setAgreePrivacy first");
        }
        initialized = true;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
