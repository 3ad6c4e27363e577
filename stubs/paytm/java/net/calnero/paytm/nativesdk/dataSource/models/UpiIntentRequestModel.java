package net.calnero.paytm.nativesdk.dataSource.models;

import android.content.pm.ActivityInfo;

/**
 * Stand-in for the Paytm native SDK's UPI intent request (the SDK can't be had): which UPI app pays.
 */
public class UpiIntentRequestModel {
    private final String paymentFlow;
    private final String appName;
    private final ActivityInfo activityInfo;

    public UpiIntentRequestModel(String paymentFlow, String appName, ActivityInfo activityInfo) {
        this.paymentFlow = paymentFlow;
        this.appName = appName;
        this.activityInfo = activityInfo;
    }
}
