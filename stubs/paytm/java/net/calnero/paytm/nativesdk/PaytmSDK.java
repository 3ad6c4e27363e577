package net.calnero.paytm.nativesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import net.calnero.paytm.nativesdk.app.CardProcessTransactionListener;
import net.calnero.paytm.nativesdk.dataSource.models.UpiIntentRequestModel;
import net.calnero.paytm.nativesdk.instruments.upicollect.models.UpiOptionsModel;
import net.calnero.paytm.nativesdk.transcation.model.TransactionInfo;

/**
 * Stand-in for the Paytm native SDK's PaytmSDK (the SDK can't be had). It lists the UPI apps the
 * device has, but pays nothing: a UPI transaction ends as one the user did not complete, reported
 * through onTransactionResponse with the gateway's fields (STATUS TXN_FAILURE).
 */
public class PaytmSDK {

    /**
     * Tests only: true makes the stand-ins (this and com.paytm.pgsdk.TransactionManager) report a
     * successful payment. Nothing in the app sets it.
     */
    public static boolean PAID_FOR_TESTS = false;

    private static Utils.Server server;

    private final String mid;
    private final String orderId;
    private final double amount;
    private final CardProcessTransactionListener listener;

    private PaytmSDK(Builder builder) {
        mid = builder.mid;
        orderId = builder.orderId;
        amount = builder.amount;
        listener = builder.listener;
    }

    public static void setServer(Utils.Server server) {
        PaytmSDK.server = server;
    }

    public static PaymentsHelper getPaymentsHelper() {
        return new PaymentsHelper();
    }

    public void startTransaction(Context context, UpiIntentRequestModel model) {
        JSONObject txnInfo = new JSONObject(result(mid, orderId, String.format(java.util.Locale.US, "%.2f", amount)));
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onTransactionResponse(new TransactionInfo(null, txnInfo, null, null)));
    }

    /** The gateway's answer for the order: not completed, or paid when a test has set PAID_FOR_TESTS. */
    public static Map<String, String> result(String mid, String orderId, String amount) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("STATUS", PAID_FOR_TESTS ? "TXN_SUCCESS" : "TXN_FAILURE");
        result.put("CHECKSUMHASH", "");
        result.put("ORDERID", orderId);
        result.put("TXNAMOUNT", amount);
        result.put("MID", mid);
        result.put("TXNID", PAID_FOR_TESTS ? "T" + orderId : "");
        result.put("RESPCODE", PAID_FOR_TESTS ? "01" : "141");
        result.put("BANKTXNID", PAID_FOR_TESTS ? "B" + orderId : "");
        result.put("CURRENCY", "INR");
        result.put("RESPMSG", PAID_FOR_TESTS ? "Txn Success" : "User has not completed transaction.");
        return result;
    }

    public static class Builder {
        private final String mid;
        private final String orderId;
        private final double amount;
        private final CardProcessTransactionListener listener;

        public Builder(Context context, String mid, String orderId, String txnToken, double amount,
                       CardProcessTransactionListener listener) {
            this.mid = mid;
            this.orderId = orderId;
            this.amount = amount;
            this.listener = listener;
        }

        public PaytmSDK build() {
            return new PaytmSDK(this);
        }
    }

    public static class PaymentsHelper {
        /** The apps that open upi://pay links. */
        public ArrayList<UpiOptionsModel> getUpiAppsInstalled(Context context) {
            PackageManager pm = context.getPackageManager();
            ArrayList<UpiOptionsModel> apps = new ArrayList<>();
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
                apps.add(new UpiOptionsModel(info, info.loadLabel(pm).toString(), info.loadIcon(pm)));
            }
            return apps;
        }
    }
}
