package net.calnero.paytm.nativesdk.common.model;

/**
 * Stand-in for the Paytm native SDK's base of its data models (the SDK can't be had).
 */
public interface BaseDataModel {
}
