package com.evravio.weather.timely;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host difference, not an app fault: under Robolectric /proc/self/cmdline is the JVM's command
 * line, so MyApplication hands WebView a "process name" with path separators, which the
 * platform rejects. The suffix is only recorded here, and so is the remote-debugging switch.
 */
@Implements(WebView.class)
public class ShadowWebViewSuffix extends ShadowWebView {
    public static String suffix;

    @Implementation
    protected static void setDataDirectorySuffix(String suffix) {
        ShadowWebViewSuffix.suffix = suffix;
    }

    public static Boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }
}
