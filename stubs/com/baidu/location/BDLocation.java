/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one reading.
 * fromSettings() reads this machine's fix from system properties:
 *   location.fix.lat, location.fix.lng (numbers), location.fix.province, location.fix.city,
 *   location.fix.district, location.fix.adCode, location.fix.cityCode.
 * Without a parsable location.fix.lat the reading is a failed fix: latitude and longitude
 * Double.MIN_VALUE and locType TypeCriteriaException, as the SDK reports a fix it could not make.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    public static final String KEY_PREFIX = "location.fix.";

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType = TypeCriteriaException;
    private String province;
    private String city;
    private String district;
    private String cityCode;
    private String adCode;

    public static BDLocation fromSettings() {
        BDLocation location = new BDLocation();
        try {
            String lat = System.getProperty(KEY_PREFIX + "lat");
            if (lat == null || lat.trim().isEmpty()) return location;
            location.latitude = Double.parseDouble(lat.trim());
            location.longitude = Double.parseDouble(System.getProperty(KEY_PREFIX + "lng", "0").trim());
        } catch (NumberFormatException e) {
            location.latitude = Double.MIN_VALUE;
            location.longitude = Double.MIN_VALUE;
            return location;
        }
        location.locType = TypeNetWorkLocation;
        location.province = System.getProperty(KEY_PREFIX + "province");
        location.city = System.getProperty(KEY_PREFIX + "city");
        location.district = System.getProperty(KEY_PREFIX + "district");
        location.cityCode = System.getProperty(KEY_PREFIX + "cityCode");
        location.adCode = System.getProperty(KEY_PREFIX + "adCode");
        return location;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public int getLocType() { return locType; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
}
