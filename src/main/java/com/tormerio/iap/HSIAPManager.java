/*
 * A process-wide singleton that wraps the Play in-app billing service and serves as the app-facing
 * entry point for billing. The constructor starts a worker thread and a handler on it, then queues
 * a bind-and-probe of the billing service. The probe fills three volatile support flags and
 * reports them to the registered HSIAPStateListener. Account changes queue the probe again, and
 * session-start events queue a restore. Purchases are passed to PurchaseFlow, restores to
 * RestoreFlow, and owned-product queries to a new QueryInventoryTask on the query thread, with
 * callbacks delivered on a caller-chosen or default handler.
 */
package com.tormerio.iap;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.android.vending.billing.IInAppBillingService;
import com.tormerio.iap.utils.BindServiceHelper;
import com.tormerio.iap.utils.IAPConfigUtils;
import com.tormerio.iap.utils.L;
import com.tormerio.iap.utils.Utils;
import com.tormerio.iap.workflow.PurchaseFlow;
import com.tormerio.iap.workflow.RestoreFlow;
import com.tormerio.iap.workflow.google.Inventory;
import com.tormerio.iap.workflow.task.QueryInventoryTask;
import com.tormerio.iap.workflow.task.VerifyTask;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HSIAPManager {

    /**
     * An annotation with no elements, kept only in source; it marks ints meant to be one of the
     * VERIFICATION_* values but enforces nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerificationMode{}

    public static final int VERIFICATION_ON_DEVICE = 0;

    /**
     * HSPurchase.getVerificationMode returns this value when a purchase has no developer payload.
     */
    public static final int VERIFICATION_ON_SERVER = 1;

    /*
     * Types of requests must be passed into purchase.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType{}

    /**
     * hasOwnedSku and the short queryOwedProducts overloads always query with this type.
     */
    public static final int PRODUCT_TYPE_ALL = 0;

    public static final int PRODUCT_TYPE_IN_APP_CONSUMABLE = 1;

    public static final int PRODUCT_TYPE_IN_APP_NON_CONSUMABLE = 2;

    public static final int PRODUCT_TYPE_SUBS = 3;

    /**
     * define all the possible errors.
     */
    public static final int IAP_RESULT_OK = 0;
    /**
     * These values follow the Play billing response codes, so a raw isBillingSupported response
     * can be compared with IAP_RESULT_OK directly, as refreshInAppBillingServiceState does.
     */
    public static final int IAP_RESULT_USER_CANCELED = 1;
    public static final int IAP_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int IAP_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IAP_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int IAP_RESULT_DEVELOPER_ERROR = 5;
    public static final int IAP_RESULT_ERROR = 6;
    public static final int IAP_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IAP_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Verify status codes.
     */
    public static final int VERIFY_NEED_RETRY = 201;
    public static final int VERIFY_RECEIPT_INVALID = 400;
    public static final int VERIFY_CONNECTION_ERROR = 1000;

    /**
     * The handler on the IAP thread takes these message codes; handleMessage ignores any other
     * value.
     */
    private static final int MSG_REFRESH_IN_APP_BILLING_SERVICE_STATE = 100;
    private static final int MSG_RESTORE = 200;

    /**
     * These flags are written by the bind callback in refreshInAppBillingServiceState and read
     * from any thread, hence volatile. Until the first probe finishes, the constructor seeds the
     * first two from isServiceAvailable().
     */
    private volatile boolean isInAppPurchaseSupported = false;
    private volatile boolean isSubscriptionsSupported = false;
    private volatile boolean isSubscriptionUpdateSupported = false;
    /**
     * Set when the probe binds and cleared by onServiceUnbound; it is only used inside the bind
     * callback.
     */
    private volatile IInAppBillingService inAppBillingService;
    /**
     * A handler on Utils.iapThread, so refreshes and restores run one at a time, in queue order,
     * off the caller's thread.
     */
    private Handler iapHandler;
    private HSIAPStateListener iapStateListener;
    /**
     * Resolved through Utils.getValidHandler before each state callback, so a null passed by a
     * caller does not stop the callback.
     */
    private Handler iapStateCallBackHandler;
    private PurchaseFlow purchaseFlow;
    private RestoreFlow restoreFlow;

    /**
     * Called with the current support flags after each finished probe and on every
     * setIAPStateListener call; isIapServiceAvailable is recomputed on each call.
     */
    public interface HSIAPStateListener{
        void onNewIAPState(boolean isIapServiceAvailable,
                           boolean isInAppPurchaseSupported,
                           boolean isSubscriptionSupported,
                           boolean isSubscriptionUpdateSupported);
    }

    public interface HSQueryInventoryListener{
        void onQuerySucceeded(Inventory inventory);

        void onQueryFailed(int error,String errorString);
    }

    public interface HSPurchaseListener {
        void onPurchaseSucceeded(HSPurchase purchase);

        void onPurchaseFailed(String sku,int error, String errorString);

        void onVerifySucceeded(HSPurchase purchase,JSONObject responseInfo);

        void onVerifyFailed(HSPurchase purchase,int error, String errorMsg);
    }

    /**
     * Only hasOwnedSku calls this, and only when the owned state it read again after the refresh
     * query differs from the value it returned.
     */
    public interface HSOwnedStateChangedListener{
        void ownedStateChanged(String sku, boolean isOwned);
    }

    /**
     * The first call loads SingletonHolder, and the JVM runs its static initializer once even
     * under concurrent first calls, so the constructor runs once.
     */
    public static HSIAPManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //need to use a static proxy class to make sure getInstance() never return null.
    static class SingletonHolder {
        private static final HSIAPManager INSTANCE = new HSIAPManager();

        private SingletonHolder() {
        }
    }

    /**
     * Utils.initThread comes first because the handler needs Utils.iapThread's looper. The flows
     * are built before the session-start subscription, so a restore queued by that event finds
     * restoreFlow set.
     */
    private HSIAPManager() {
        L.startTiming("HSIAPManager");
        Utils.initThread();
        iapHandler = new Handler(Utils.iapThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Both messages are handled on the IAP thread: a refresh binds the service again,
                // and a restore runs with no listener.
                switch (msg.what) {
                    case MSG_REFRESH_IN_APP_BILLING_SERVICE_STATE:
                        refreshInAppBillingServiceState();
                        break;
                    case MSG_RESTORE:
                        restore(null);
                        break;
                }
            }
        };
        AccountManager accountManager = AccountManager.get(BaseApplication.getContext());
        // The listener runs through iapHandler, and the final false stops AccountManager from
        // calling it right at registration. So only real account changes, such as adding or
        // removing one, queue a new probe.
        accountManager.addOnAccountsUpdatedListener(new OnAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                Logger.log("LibIAP", "accounts:" + accounts.length );
                for (Account account: accounts){
                    Logger.log("LibIAP", "account:" + account.name +" type:"+account.type+" "+account );
                }
                iapHandler.sendEmptyMessage(MSG_REFRESH_IN_APP_BILLING_SERVICE_STATE);
            }
        },iapHandler,false);
        // The first probe is queued here, because the account listener above will not fire until
        // an account actually changes.
        iapHandler.sendEmptyMessage(MSG_REFRESH_IN_APP_BILLING_SERVICE_STATE);
        purchaseFlow = new PurchaseFlow();
        restoreFlow = new RestoreFlow();

        // notificationObserver is an instance field initializer, so it is already set when the
        // constructor body reaches this subscribe call.
        EventBus.subscribe("hs.app.session.SESSION_START", notificationObserver);
        // These are provisional values based only on whether a billing service resolves.
        // isSubscriptionUpdateSupported stays false until a probe succeeds.
        isInAppPurchaseSupported = isServiceAvailable();
        isSubscriptionsSupported = isServiceAvailable();
    }

    /**
     * A null or empty list leaves the stored list as it is, and a non-empty list replaces it
     * whole. For example, init(["a"], null) sets the consumables to [a] and keeps the
     * non-consumables.
     */
    public void init(List<String> inAppConsumableSkuList,List<String> inAppNonConsumableSkuList) {
        if (inAppConsumableSkuList != null && inAppConsumableSkuList.size() > 0) {
            IAPConfigUtils.inAppConsumableSkuList.clear();
            IAPConfigUtils.inAppConsumableSkuList.addAll(inAppConsumableSkuList);
        }
        if (inAppNonConsumableSkuList != null && inAppNonConsumableSkuList.size() > 0) {
            IAPConfigUtils.inAppNonConsumableSkuList.clear();
            IAPConfigUtils.inAppNonConsumableSkuList.addAll(inAppNonConsumableSkuList);
        }
    }

    /**
     * Asks PackageManager whether any service matches the billing intent, without binding to it.
     * It returns true if at least one matches.
     */
    public boolean isServiceAvailable() {
        Intent billingServiceIntent = Utils.getInAppBillingServiceIntent();
        List<ResolveInfo> services = BaseApplication.getContext().getPackageManager().queryIntentServices(billingServiceIntent, 0);
        return (services != null && !services.isEmpty());
    }

    public boolean isInAppPurchaseSupported() {
        return isInAppPurchaseSupported;
    }

    public boolean isSubscriptionsSupported() {
        return isSubscriptionsSupported;
    }

    public boolean isSubscriptionUpdateSupported() {
        return isSubscriptionUpdateSupported;
    }

    public void setIAPStateListener(HSIAPStateListener iapStateListener) {
        setIAPStateListener(iapStateListener,null);
    }

    /**
     * Replaces any earlier listener and reports the current flags straight away, which may be the
     * provisional constructor values if no probe has finished yet.
     */
    public void setIAPStateListener(HSIAPStateListener iapStateListener, Handler handler) {
        this.iapStateListener = iapStateListener;
        this.iapStateCallBackHandler = Utils.getValidHandler(handler);
        callBackOnIAPStateChanged();
    }

    public void forceEnableLogForTest() {
        L.LOG_ENABLE = true;
    }

    /**
     * Overloads without a productType default to PRODUCT_TYPE_IN_APP_CONSUMABLE. Every overload
     * fills the missing arguments with null and ends in the seven-argument form below.
     */
    public void purchase(String productId, HSPurchaseListener purchaseListener) {
        purchase(PRODUCT_TYPE_IN_APP_CONSUMABLE, productId, null, null, null, purchaseListener, null);
    }

    public void purchase(String productId, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(PRODUCT_TYPE_IN_APP_CONSUMABLE, productId, null, null, null, purchaseListener, handler);
    }

    public void purchase(String productId, ArrayList<String> extraDataForVerify, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(PRODUCT_TYPE_IN_APP_CONSUMABLE, productId, extraDataForVerify, null, null, purchaseListener, handler);
    }

    public void purchase(String productId, HSPurchase.HSPurchaseType hsPurchaseType, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(PRODUCT_TYPE_IN_APP_CONSUMABLE, productId, null, hsPurchaseType, null, purchaseListener, handler);
    }

    public void purchase(String productId, JSONObject userInfo, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(PRODUCT_TYPE_IN_APP_CONSUMABLE, productId, null, null, userInfo, purchaseListener, handler);
    }

    public void purchase(String productId, HSPurchase.HSPurchaseType hsPurchaseType, JSONObject userInfo, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(PRODUCT_TYPE_IN_APP_CONSUMABLE, productId, null, hsPurchaseType, userInfo, purchaseListener, handler);
    }

    public void purchase(String productId, ArrayList<String> extraDataForVerify, HSPurchase.HSPurchaseType hsPurchaseType, JSONObject userInfo, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(PRODUCT_TYPE_IN_APP_CONSUMABLE, productId, extraDataForVerify, hsPurchaseType, userInfo, purchaseListener, handler);
    }

    public void purchase(@ProductType int productType, String productId, HSPurchaseListener purchaseListener) {
        purchase(productType, productId, null, (HSPurchase.HSPurchaseType) null, null,purchaseListener, null);
    }

    public void purchase(@ProductType int productType, String productId, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(productType, productId, null, (HSPurchase.HSPurchaseType) null, null,purchaseListener, handler);
    }

    public void purchase(@ProductType int productType, String productId, ArrayList<String> extraDataForVerify, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(productType, productId, extraDataForVerify, (HSPurchase.HSPurchaseType) null, null,purchaseListener, handler);
    }

    public void purchase(@ProductType int productType, String productId, HSPurchase.HSPurchaseType hsPurchaseType, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(productType, productId, null, hsPurchaseType, null,purchaseListener, handler);
    }

    public void purchase(@ProductType int productType, String productId, JSONObject userInfo, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(productType, productId, null, (HSPurchase.HSPurchaseType) null, userInfo,purchaseListener, handler);
    }

    public void purchase(@ProductType int productType, String productId, HSPurchase.HSPurchaseType hsPurchaseType, JSONObject userInfo, HSPurchaseListener purchaseListener, Handler handler) {
        purchase(productType, productId, null, hsPurchaseType, userInfo,purchaseListener, handler);
    }

    /**
     * The only overload that does the work: it passes everything unchanged to PurchaseFlow.
     */
    public void purchase(@ProductType int productType, String productId, ArrayList<String> extraDataForVerify, HSPurchase.HSPurchaseType hsPurchaseType, JSONObject userInfo, HSPurchaseListener purchaseListener, Handler handler) {
        purchaseFlow.purchase(productType, productId, extraDataForVerify, hsPurchaseType, userInfo,purchaseListener, handler);
    }

    /**
     * verifyListener may be null, as it is when a session-start event triggers a restore.
     */
    public void restore(VerifyTask.VerifyListener verifyListener) {
        restoreFlow.restore(verifyListener);
    }

    public boolean hasOwnedSku(String sku) {
        return hasOwnedSku(sku,null);
    }

    public boolean hasOwnedSku(final String sku, final HSOwnedStateChangedListener listener) {
        return  hasOwnedSku(sku, listener, null);
    }

    /**
     * Returns the cached owned state and refreshes it in the background;
     * the listener is told if the refreshed state differs.
     */
    public boolean hasOwnedSku(final String sku, final HSOwnedStateChangedListener listener, Handler handler) {
        // Chooses where ownedStateChanged will be posted. The query itself gets a null handler.
        final Handler owedProductCallBackHandler = Utils.getValidHandler(handler);
        // The answer comes from the cached owned set before any refresh, so right after install or
        // a cache reset it can be stale.
        final boolean ownedFlag = IAPConfigUtils.getOwnedProducts().contains(sku);
        // resetCache is false, so the query may reuse cached inventory. It runs whether or not a
        // listener was given.
        queryOwedProducts(PRODUCT_TYPE_ALL, false, new HSQueryInventoryListener() {
            @Override
            public void onQuerySucceeded(Inventory inventory) {
                if (listener != null) {
                    // Reads the owned set again after the query and compares it with the snapshot.
                    // For example, if the snapshot said false and the sku is now present,
                    // ownedStateChanged(sku, true) is posted.
                    boolean newOwnedFlag = IAPConfigUtils.getOwnedProducts().contains(sku);
                    if (newOwnedFlag != ownedFlag) {
                        owedProductCallBackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.ownedStateChanged(sku, newOwnedFlag);
                            }
                        });
                    }
                }
            }

            // A failed query is ignored: the caller keeps the cached answer and the listener hears
            // nothing.
            @Override
            public void onQueryFailed(int error, String errorString) {
            }
        }, null);
        // Returns the snapshot taken before the query, not the result of the refresh.
        return ownedFlag;
    }

    /**
     * only query PRODUCT_TYPE_ALL
     */
    public void queryOwedProducts(final HSQueryInventoryListener hsQueryInventoryListener) {
        queryOwedProducts(PRODUCT_TYPE_ALL, false, hsQueryInventoryListener, null);
    }


    /**
     * only query PRODUCT_TYPE_ALL
     */
    public void queryOwedProducts(final HSQueryInventoryListener hsQueryInventoryListener, Handler handler) {
        queryOwedProducts(PRODUCT_TYPE_ALL, false, hsQueryInventoryListener, handler);
    }

    /**
     * Each call builds its own QueryInventoryTask on Utils.queryThread's looper and passes
     * productType, resetCache and the handler through unchanged.
     */
    public void queryOwedProducts(int productType, boolean resetCache, final HSQueryInventoryListener hsQueryInventoryListener, Handler handler) {
        QueryInventoryTask queryInventoryTask = new QueryInventoryTask(Utils.queryThread.getLooper());
        queryInventoryTask.queryInventory(productType, resetCache, hsQueryInventoryListener, handler);
    }

    /**
     * Checks support in a nested chain: in-app at API 3, then subscriptions at API 3, then
     * subscriptions at API 5. A failed check sets its own flag and every flag after it to false.
     * For example, if in-app returns 0 and subs returns 3, the flags are true, false, false.
     */
    private void refreshInAppBillingServiceState() {
        L.startTiming("refreshInAppBillingServiceState");
        final BindServiceHelper bindServiceHelper = new BindServiceHelper();
        bindServiceHelper.bindService(Utils.getInAppBillingServiceIntent(), new BindServiceHelper.BindServiceListener() {
            @Override
            public void onServiceBound(IBinder service) {
                // Turns the raw binder into the AIDL proxy, whose calls go across processes.
                inAppBillingService = IInAppBillingService.Stub.asInterface(service);
                String packageName = BaseApplication.getContext().getPackageName();
                try {
                    Logger.log("LibIAP", "Checking for in-app billing 3 support.");
                    // check for in-app billing v3 support
                    int response = inAppBillingService.isBillingSupported(3, packageName, "inapp");
                    if (response == IAP_RESULT_OK) {
                        isInAppPurchaseSupported = true;
                        Analytics.recordEvent("IAP_InAppPurchaseSupported", "support", "true");
                        Logger.log("LibIAP", "In-app billing version 3 supported for " + packageName);

                        // check for v3 subscriptions support
                        response = inAppBillingService.isBillingSupported(3, packageName, "subs");
                        if (response == IAP_RESULT_OK) {
                            isSubscriptionsSupported = true;
                            Analytics.recordEvent("IAP_SubscriptionsSupported","support", "true");
                            Logger.log("LibIAP", "Subscriptions supported.");
                            // 判断是否支持重新订阅
                            response = inAppBillingService.isBillingSupported(5, packageName, "subs");
                            if (response == IAP_RESULT_OK){
                                isSubscriptionUpdateSupported = true;
                                Analytics.recordEvent("IAP_SubscriptionUpdateSupported","support", "true");
                                Logger.log("LibIAP", "Subscription re-signup AVAILABLE.");
                            } else {
                                Analytics.recordEvent("IAP_SubscriptionUpdateSupported","support", "false");
                                isSubscriptionUpdateSupported = false;
                                Logger.log("LibIAP", "Subscription re-signup not available.");
                            }
                        } else {
                            Logger.log("LibIAP", "Subscriptions NOT AVAILABLE. Response: " + response);
                            isSubscriptionsSupported = false;
                            isSubscriptionUpdateSupported = false;
                            Analytics.recordEvent("IAP_SubscriptionsSupported","support", "false");
                            Analytics.recordEvent("IAP_SubscriptionUpdateSupported","support", "false");
                        }
                    } else {
                        Logger.log("LibIAP", "in-app purchases aren't supported");
                        isInAppPurchaseSupported = false;
                        isSubscriptionsSupported = false;
                        isSubscriptionUpdateSupported = false;
                        Analytics.recordEvent("IAP_InAppPurchaseSupported", "support", "false");
                        Analytics.recordEvent("IAP_SubscriptionsSupported","support", "false");
                        Analytics.recordEvent("IAP_SubscriptionUpdateSupported","support", "false");
                    }
                    // The callback runs only after all three flags are set, so the listener sees a
                    // consistent set. If an exception occurs, the callback is skipped and the
                    // flags keep whatever values they reached.
                    callBackOnIAPStateChanged();
                    L.lapTiming("init Finished");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always unbinds, including after an exception, because the service is only
                    // needed for these few calls.
                    bindServiceHelper.unbindService();
                }

            }

            @Override
            public void onServiceUnbound() {
                inAppBillingService = null;
            }
        });
    }

    /**
     * If called on the callback handler's own looper, the listener runs at once. Otherwise the
     * call is posted, and the posted Runnable reads the flags when it runs, not when it was
     * posted.
     */
    private void callBackOnIAPStateChanged() {
        Logger.log("LibIAP","onIAPStateChanged,isAvailable:" + isServiceAvailable() + " isInAppPurchaseSupported:" + isInAppPurchaseSupported + " isSubscriptionsSupported:"+isSubscriptionsSupported+" isSubscriptionUpdateSupported:"+isSubscriptionUpdateSupported);
        // Stores the resolved handler back in the field, so later calls reuse it instead of
        // resolving a null again.
        iapStateCallBackHandler = Utils.getValidHandler(iapStateCallBackHandler);
        if(iapStateCallBackHandler.getLooper()==Looper.myLooper()) {
            if (iapStateListener != null) {
                iapStateListener.onNewIAPState(isServiceAvailable(), isInAppPurchaseSupported, isSubscriptionsSupported, isSubscriptionUpdateSupported);
            }
        }else{
            iapStateCallBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iapStateListener != null) {
                        iapStateListener.onNewIAPState(isServiceAvailable(), isInAppPurchaseSupported, isSubscriptionsSupported,isSubscriptionUpdateSupported);
                    }
                }
            });
        }
    }

    /**
     * Handles session-start events by queueing a restore on the IAP thread instead of restoring on
     * the thread that posted the event.
     */
    private EventReceiver notificationObserver = new EventReceiver() {
        @Override
        public void onReceive(String eventName, EventData hsBundle) {
            L.line("event:" + eventName + " hsBundle:" + hsBundle);
            iapHandler.sendEmptyMessage(MSG_RESTORE);
        }
    };
}
