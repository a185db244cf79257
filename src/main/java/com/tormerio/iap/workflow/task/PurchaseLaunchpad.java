/*
 * Runs one in-app billing purchase through an untitled, animation-free Activity. The static
 * purchase() claims a process-wide busy flag, stores the listener and callback handler in static
 * fields, and starts this Activity with the purchase parameters as extras. onCreate reads those
 * extras and binds the billing service. On a shared background HandlerThread it asks for a buy
 * intent, or a replace-skus intent when old skus are given, and launches it for a result.
 * onActivityResult checks the request code, response code and, when required, the signature. Every
 * outcome goes through callBackOnFailed or callBackOnSucceeded, which clear the flag, unbind,
 * deliver on the caller's handler and finish the Activity.
 */
package com.tormerio.iap.workflow.task;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Window;

import com.android.vending.billing.IInAppBillingService;
import com.tormerio.iap.HSPurchase;
import com.tormerio.iap.utils.BindServiceHelper;
import com.tormerio.iap.utils.IAPConfigUtils;
import com.tormerio.iap.utils.Utils;
import com.tormerio.iap.workflow.google.Purchase;
import com.tormerio.iap.workflow.google.Security;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PurchaseLaunchpad extends Activity{
    /**
     * Extras read from the purchase result Intent; the account and last event id are passed into
     * HSPurchase, and all three are logged.
     */
    public static final String BUNDLE_KEY_ACCOUNT = "com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT";
    public static final String BUNDLE_KEY_LAST_EVENT_ID = "com.google.android.finsky.analytics.LoggingContext.KEY_LAST_EVENT_ID";
    public static final String BUNDLE_KEY_USE_DEFAULT_LOGGER = "com.google.android.finsky.analytics.LoggingContext.KEY_USE_DEFAULT_LOGGER";

    /**
     * Error code given to a caller whose purchase() arrives while an earlier purchase still holds
     * isRunning.
     */
    public static final int ERROR_IS_PURCHASING = -2000;
    /**
     * Passed to startIntentSenderForResult and checked in onActivityResult; a result with any
     * other request code is reported as failure -1002.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;
    /**
     * Static so only one purchase runs at a time across all instances; purchase() sets it and only
     * the two callBackOn methods clear it, so only the first outcome of a purchase reaches the
     * listener.
     */
    private static AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Shared by all instances; billing service calls are posted to its looper instead of the UI
     * thread.
     */
    private static HandlerThread handlerThread;
    private Handler flowHandler;
    /**
     * Static because purchase() fills them before the Activity exists; while isRunning is held, no
     * other purchase() call can overwrite them.
     */
    private static Handler callBackHandler;
    private static PurchaseListener flowListener;
    private BindServiceHelper bindServiceHelper;

    private String sku;
    private String itemType;
    private List<String> oldSkus;
    private String developerPayload;

    public interface PurchaseListener {
        void onPurchaseSucceeded(HSPurchase purchase);

        void onPurchaseFailed(String sku, int responseCode, String description);
    }

    /**
     * A busy call fails at once with ERROR_IS_PURCHASING and launches nothing. The listener is
     * called directly when already on the callback handler's looper, otherwise posted to it.
     */
    public static void purchase(final String sku, final String itemType, final ArrayList<String> oldSkus, final String developerPayload, final PurchaseListener listener, Handler handler) {
        if (!isRunning.compareAndSet(false, true)) {
            if (Utils.getValidHandler(handler).getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onPurchaseFailed(sku, ERROR_IS_PURCHASING, "Is purchasing");
                }
            } else {
                Utils.getValidHandler(handler).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPurchaseFailed(sku, ERROR_IS_PURCHASING, "Is purchasing");
                        }
                    }
                });
            }
            return;
        }


        // Saved before the launch so the Activity's callbacks can reach this caller later.
        flowListener = listener;
        callBackHandler = Utils.getValidHandler(handler);


        Intent intent = new Intent(BaseApplication.getContext(), PurchaseLaunchpad.class);
        // NEW_TASK is required because the application context, not an Activity, starts it; the
        // other flags keep the launchpad out of recents and without animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("sku", sku);
        intent.putExtra("itemType", itemType);
        intent.putStringArrayListExtra("oldSkus", oldSkus);
        intent.putExtra("developerPayload", developerPayload);

        BaseApplication.getContext().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title and no transition keep the launchpad from showing as a visible screen before
        // the billing UI appears.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        overridePendingTransition(0, 0);


        // Recreated only when missing or no longer alive, so successive purchases reuse one
        // background thread.
        if (null == handlerThread || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("GooglePurchaseThread");
            handlerThread.start();
        }

        // Each instance posts its billing calls to the shared thread's looper.
        flowHandler = new Handler(handlerThread.getLooper());
        bindServiceHelper = new BindServiceHelper();
        // Called once per creation; it reads the extras and starts binding the service.
        processIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);

        Logger.log("LibIAP", "onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("LibIAP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);


        // Checked before anything else so unrelated results never reach the purchase parsing.
        if (requestCode != PURCHASE_REQUEST_CODE) {
            callBackOnFailed(sku, -1002, "requestCode not match");
            return;
        }

        if (data == null) {
            Logger.log("LibIAP", "Null data in IAB activity result.");
            callBackOnFailed(sku, -1002, "Null data in IAB result");
            return;
        }

        // The billing response code comes from the data extras, separate from the Activity
        // resultCode.
        int responseCode = Utils.getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");


        Logger.log("LibIAP", "handleActivityResult request Code=" + requestCode + " result Code=" + resultCode);
        Logger.log("LibIAP", "Data Extras:" + data.getExtras());
        Logger.log("LibIAP", "Data Extras - RESPONSE_CODE:" + responseCode);
        Logger.log("LibIAP", "Data Extras - RESPONSE_INAPP_PURCHASE_DATA:" + data.getStringExtra("INAPP_PURCHASE_DATA"));
        Logger.log("LibIAP", "Data Extras - RESPONSE_INAPP_SIGNATURE:" + data.getStringExtra("INAPP_DATA_SIGNATURE"));

        Logger.log("LibIAP", "Data Extras - KEY_ACCOUNT:" + data.getStringExtra(BUNDLE_KEY_ACCOUNT));
        Logger.log("LibIAP", "Data Extras - KEY_LAST_EVENT_ID:" + data.getLongExtra(BUNDLE_KEY_LAST_EVENT_ID, 0));
        Logger.log("LibIAP", "Data Extras - KEY_USE_DEFAULT_LOGGER:" + data.getStringExtra(BUNDLE_KEY_USE_DEFAULT_LOGGER));

        Logger.log("LibIAP", "Expected item type: " + itemType);

        // A non-OK Activity result or a nonzero billing response fails the purchase, reported with
        // the billing response code and its description.
        if (resultCode != RESULT_OK || responseCode != 0) {
            Logger.log("LibIAP", "Purchase failed: " + Utils.getResponseDesc(responseCode));
            callBackOnFailed(sku, responseCode, Utils.getResponseDesc(responseCode));
            return;
        }

        // Both strings are needed to build the Purchase and to verify the signature.
        if (purchaseData == null || dataSignature == null) {
            Logger.log("LibIAP", "BUG: either purchaseData or dataSignature is null.");
            callBackOnFailed(sku, -1008, "IAB BUG: either purchaseData or dataSignature is null.");
            return;
        }

        Purchase purchase = new Purchase(itemType, purchaseData, dataSignature);

        // The account and last event id come from the result extras; a missing event id becomes 0.
        HSPurchase hsPurchase = new HSPurchase(purchase, data.getStringExtra(BUNDLE_KEY_ACCOUNT), data.getLongExtra(BUNDLE_KEY_LAST_EVENT_ID, 0));

        // 0: verification on device, 1: verification on server
        if (hsPurchase.getVerificationMode() == 0) {
            // In on-device mode the signature is checked against the configured key, and a
            // mismatch fails with -1003; in any other mode the purchase goes straight to the
            // success callback.
            String verifyKey = IAPConfigUtils.getVerifyKey();
            if (!Security.verifyPurchase(verifyKey, purchaseData, dataSignature)) {
                Logger.log("LibIAP", "Purchase signature verification FAILED for sku " + sku);
                callBackOnFailed(sku, -1003, "Signature verification failed for sku " + sku);
                return;
            }
        }

        callBackOnSucceeded(hsPurchase);
    }

    /**
     * Copies the extras into fields that onActivityResult and the callbacks read later, then binds
     * the billing service.
     */
    private void processIntent(Intent intent) {
        sku = intent.getStringExtra("sku");
        itemType = intent.getStringExtra("itemType");
        oldSkus = intent.getStringArrayListExtra("oldSkus");
        developerPayload = intent.getStringExtra("developerPayload");

        Logger.log("LibIAP", "Purchasing sku:" + sku + " itemType:" + itemType + " oldSkus:" + oldSkus + " developerPayload:" + developerPayload);

        // Binding completes asynchronously; the bound callback moves the work to flowHandler so
        // the binder calls run on the background thread.
        bindServiceHelper.bindService(Utils.getInAppBillingServiceIntent(), new BindServiceHelper.BindServiceListener() {
            @Override
            public void onServiceBound(final IBinder iBinder) {
                flowHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IInAppBillingService inAppBillingService = IInAppBillingService.Stub.asInterface(iBinder);

                        try {
                            Logger.log("LibIAP", "Constructing buy intent for " + sku + ", item type: " + itemType);

                            PendingIntent pendingIntent = null;
                            Bundle buyIntentBundle = null;
                            // A null or empty old-sku list requests a plain buy intent with API
                            // version 3; otherwise the old skus go to getBuyIntentToReplaceSkus
                            // with version 5.
                            if (oldSkus == null || oldSkus.isEmpty()) {
                                // Purchasing an item for the first time
                                buyIntentBundle = inAppBillingService.getBuyIntent(3,
                                        BaseApplication.getContext().getPackageName(), sku, itemType, developerPayload);
                                Logger.log("LibIAP", "buyIntentBundle:"+buyIntentBundle.toString());

                            } else {
                                // Upgrading or downgrading an item
                                buyIntentBundle = inAppBillingService.getBuyIntentToReplaceSkus(5,
                                        BaseApplication.getContext().getPackageName(), oldSkus, sku, itemType, developerPayload);
                                Logger.log("LibIAP", "buyIntentBundle:"+buyIntentBundle.toString());
                            }
                            // A nonzero response fails with that code; zero means the bundle
                            // should carry BUY_INTENT.
                            int response = Utils.getResponseCodeFromBundle(buyIntentBundle);
                            if (response != 0) {
                                Logger.log("LibIAP", "Unable to buy item, Error response: " + Utils.getResponseDesc(response));
                                callBackOnFailed(sku, response, "Unable to buy item:" + Utils.getResponseDesc(response));
                            } else {
                                pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                                if (pendingIntent == null) {
                                    Logger.log("LibIAP", "pendingIntent is null for sku " + sku);
                                    callBackOnFailed(sku, -1004, "pendingIntent is null.");
                                    return;
                                }
                                Logger.log("LibIAP", "Launching buy intent for " + sku);
                                // Launches the billing UI; its outcome returns through
                                // onActivityResult with PURCHASE_REQUEST_CODE.
                                startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // Launch errors map to failure codes: SendIntentException to -1004,
                            // RemoteException to -1001 and any other exception to -1008.
                            Logger.log("LibIAP", "SendIntentException while launching purchase flow for sku " + sku);
                            callBackOnFailed(sku, -1004, "Failed to send intent.");
                        } catch (RemoteException e) {
                            Logger.log("LibIAP", "RemoteException while launching purchase flow for sku " + sku);
                            callBackOnFailed(sku, -1001, "Remote exception while starting purchase flow");
                        } catch (Exception e) {
                            Logger.log("LibIAP", "Exception while launching purchase flow for sku " + sku + " err:" + e.getMessage());
                            callBackOnFailed(sku, -1008, "Exception while starting purchase flow");
                        }
                    }
                });
            }

            @Override
            public void onServiceUnbound() {
                // Losing the service connection is reported as response code 2.
                callBackOnFailed(sku, 2, "Billing Service Unavailable");
            }
        });
    }

    /**
     * The compare-and-set lets only the first outcome through; a later call returns without
     * unbinding, notifying or finishing.
     */
    private void callBackOnFailed(final String sku, final int errorCode, final String errMsg) {
        if (!isRunning.compareAndSet(true, false)) {
            return;
        }
        bindServiceHelper.unbindService();

        // Delivers inline when already on the callback looper, otherwise posts. The posted
        // runnable reads the static flowListener when it runs.
        if (callBackHandler.getLooper() == Looper.myLooper()) {
            if (flowListener != null) {
                flowListener.onPurchaseFailed(sku, errorCode, errMsg);
            }
        } else {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (flowListener != null) {
                        flowListener.onPurchaseFailed(sku, errorCode, errMsg);
                    }
                }
            });
        }
        // Closes the launchpad once the result has been handed off.
        finish();
    }

    /**
     * Success counterpart of callBackOnFailed, with the same single-delivery, unbind and finish
     * sequence.
     */
    private void callBackOnSucceeded(final HSPurchase purchase) {
        if (!isRunning.compareAndSet(true, false)) {
            return;
        }
        bindServiceHelper.unbindService();

        if (callBackHandler.getLooper() == Looper.myLooper()) {
            if (flowListener != null) {
                flowListener.onPurchaseSucceeded(purchase);
            }
        } else {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (flowListener != null) {
                        flowListener.onPurchaseSucceeded(purchase);
                    }
                }
            });
        }
        finish();
    }
}
