package net.calnero.paytm.nativesdk;

/**
 * Stand-in for the Paytm native SDK's Utils (the SDK can't be had): the server choice.
 */
public class Utils {
    public enum Server {
        PRODUCTION
    }
}
