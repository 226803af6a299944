// Stand-in for the AppsFlyer Android SDK: AFInAppEventParameterName, the predefined event value keys.
package com.appsflyer;

public interface AFInAppEventParameterName {
    String LEVEL = "af_level";
    String CURRENCY = "af_currency";
    String PRICE = "af_price";
    String REVENUE = "af_revenue";
}
