// Stand-in for the AppsFlyer Android SDK: AFInAppEventType, the predefined event names.
package com.appsflyer;

public interface AFInAppEventType {
    String COMPLETE_REGISTRATION = "af_complete_registration";
    String LEVEL_ACHIEVED = "af_level_achieved";
    String INITIATED_CHECKOUT = "af_initiated_checkout";
    String PURCHASE = "af_purchase";
}
