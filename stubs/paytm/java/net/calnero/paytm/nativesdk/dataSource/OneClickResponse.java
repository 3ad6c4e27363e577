package net.calnero.paytm.nativesdk.dataSource;

/**
 * Stand-in for the Paytm native SDK's one-click response (the SDK can't be had).
 */
public class OneClickResponse {
}
