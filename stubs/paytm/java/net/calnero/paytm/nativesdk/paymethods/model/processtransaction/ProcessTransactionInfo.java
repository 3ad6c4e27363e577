package net.calnero.paytm.nativesdk.paymethods.model.processtransaction;

/**
 * Stand-in for the Paytm native SDK's card-process answer (the SDK can't be had).
 */
public class ProcessTransactionInfo {
}
