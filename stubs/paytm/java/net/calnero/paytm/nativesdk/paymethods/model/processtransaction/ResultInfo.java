package net.calnero.paytm.nativesdk.paymethods.model.processtransaction;

/**
 * Stand-in for the Paytm native SDK's result info (the SDK can't be had).
 */
public class ResultInfo {
}
