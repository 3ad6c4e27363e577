package net.calnero.paytm.nativesdk.app;

import net.calnero.paytm.nativesdk.paymethods.model.processtransaction.ProcessTransactionInfo;
import net.calnero.paytm.nativesdk.transcation.model.TransactionInfo;

/**
 * Stand-in for the Paytm native SDK's transaction listener (the SDK can't be had).
 */
public interface CardProcessTransactionListener {
    void networkError();

    void onBackPressedCancelTransaction();

    void onCardProcessTransactionResponse(ProcessTransactionInfo processTransactionInfo);

    void onGenericError(int errorCode, String errorMessage);

    void onTransactionResponse(TransactionInfo transactionInfo);
}
