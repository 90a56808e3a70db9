/* Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: only the options the app sets. */
package com.baidu.location;

/**
 * Of these settings, this stub's LocationClient reads only onceLocation. Unlike in the SDK,
 * scanSpan, openGnss, needAddress and coorType change no reading.
 */
public class LocationClientOption {
    private boolean openGnss;
    private boolean needAddress;
    private boolean onceLocation;
    private String coorType = "gcj02";
    private int scanSpan;

    public void setOpenGnss(boolean open) { openGnss = open; }
    public boolean isOpenGnss() { return openGnss; }
    public void setIsNeedAddress(boolean need) { needAddress = need; }
    public boolean isNeedAddress() { return needAddress; }
    public void setOnceLocation(boolean once) { onceLocation = once; }
    public boolean isOnceLocation() { return onceLocation; }
    public void setCoorType(String type) { coorType = type; }
    public String getCoorType() { return coorType; }
    public void setScanSpan(int span) { scanSpan = span; }
    public int getScanSpan() { return scanSpan; }
}
