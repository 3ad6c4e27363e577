package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import net.calnero.paytm.nativesdk.PaytmSDK;

/**
 * Stand-in for the Paytm All-in-One SDK's TransactionManager (the SDK can't be had). No payment
 * page opens and nothing is paid: the transaction ends as one the user did not complete, reported
 * through onTransactionResponse with the gateway's fields (STATUS TXN_FAILURE). Only tests may
 * make it report a paid transaction, through PaytmSDK.PAID_FOR_TESTS.
 */
public class TransactionManager {
    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void setAppInvokeEnabled(boolean enabled) {
    }

    public void setShowPaymentUrl(String url) {
    }

    public void startTransaction(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> field : PaytmSDK.result(order.getMid(), order.getOrderId(), order.getAmount()).entrySet()) {
            bundle.putString(field.getKey(), field.getValue());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionResponse(bundle));
    }
}
