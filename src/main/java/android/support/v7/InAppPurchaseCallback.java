package android.support.v7;

/**
 * Callback for the in-app-purchase ad of the ad library. No member is called.
 */
public interface InAppPurchaseCallback {
}
