/*
 * Consumes one purchase through the bound in-app billing service and reports the outcome to an
 * optional ConsumeListener. The consumable check runs before any bind. The service call runs on
 * the IAP thread through flowHandler, and the item-type check, the token check and consumePurchase
 * all happen there. Every outcome goes through callBackOnFailed or callBackOnSucceeded, which
 * unbind the helper first and then deliver the result on the caller's handler looper.
 */
package com.tormerio.iap.workflow.task;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.tormerio.iap.utils.BindServiceHelper;
import com.tormerio.iap.utils.IAPConfigUtils;
import com.tormerio.iap.utils.Utils;
import com.tormerio.iap.workflow.google.Purchase;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Logger;

public class ConsumeTask {
    /**
     * This handler is tied to the IAP thread's looper, so the service work runs there rather than
     * on the thread that delivers the bind callback.
     */
    private Handler flowHandler;

    public ConsumeTask() {
        this.flowHandler = new Handler(Utils.iapThread.getLooper());
    }

    /**
     * A fire-and-forget consume: with no listener, the outcome shows up only in the log.
     */
    public void consume(Purchase purchase) {
        consume(purchase, null, null);
    }

    /**
     * google 的 consume 流程
     * 1. 用 BindServiceHelper bind 好 iab service
     * 2. flowHandler.post 一个 runnable，在 runnable 中执行以下内容
     * 3. 从 bind 的回调中，用 IInAppBillingService.Stub.asInterface(iBinder) 把 service 取出来用。
     * 4. 用 service 的 consumePurchase 方法 consume。在 try、catch 中处理结果。
     * 5. 先 unbind iab service，再用传入的 handler 的 looper 回调用户事先注册的 listener。
     */
    public void consume(final Purchase purchase, final ConsumeListener flowListener, final Handler handler) {
        // Rejecting a non-consumable sku here means the service is never bound, so a null helper
        // is passed and nothing has to be unbound.
        if (!IAPConfigUtils.isConsumable(purchase.getSku())) {
            // non-consumable 物品不能调用 consume。
            Logger.POJO("LibIAP", "non-consumable:" + purchase);
            callBackOnFailed(purchase, -1010, "Items " + purchase.getSku() + " can't be consumed.", null, flowListener, handler);
            return;
        }

        final BindServiceHelper bindServiceHelper = new BindServiceHelper();

        bindServiceHelper.bindService(Utils.getInAppBillingServiceIntent(), new BindServiceHelper.BindServiceListener() {
            @Override
            public void onServiceBound(final IBinder iBinder) {
                //TODO 为什么是 post 了一下，在 flowHandler 里回调回来
                flowHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IInAppBillingService service = IInAppBillingService.Stub.asInterface(iBinder);

                        // This type check runs after binding, so this failure goes through the
                        // helper and unbinds the service.
                        if (!"inapp".equalsIgnoreCase(purchase.getItemType())) {
                            callBackOnFailed(purchase, -1010, "Items of type '" + purchase.getItemType() + "' can't be consumed.", bindServiceHelper, flowListener, handler);
                            return;
                        }

                        try {
                            String token = purchase.getPurchaseToken();
                            String sku = purchase.getSku();
                            // A null or empty token is reported as -1007 without calling the
                            // service.
                            if (token == null || token.equals("")) {
                                Logger.POJO("LibIAP", "Can't consume " + sku + ". No token.");
                                callBackOnFailed(purchase, -1007, "PurchaseInfo is missing token for sku: " + sku + " "
                                        + purchase, bindServiceHelper, flowListener, handler);
                                return;
                            }

                            Logger.POJO("LibIAP", "Consuming sku: " + sku);
                            // The call uses billing API version 3 and the app's own package name.
                            // A response of 0 means success, and any other response code is passed
                            // on unchanged as the error code.
                            int response = service.consumePurchase(3, BaseApplication.getContext().getPackageName(), token);
                            if (response == 0) {
                                Logger.POJO("LibIAP", "Successfully consumed sku: " + sku);
                                callBackOnSucceeded(purchase, bindServiceHelper, flowListener, handler);
                            } else {
                                Logger.POJO("LibIAP", "Error consuming consuming sku " + sku + ". " + Utils.getResponseDesc(response));
                                callBackOnFailed(purchase, response, "Error consuming sku " + sku + " " + purchase, bindServiceHelper, flowListener, handler);
                            }
                        } catch (RemoteException e) {
                            // A RemoteException from the service is turned into error code -1001,
                            // with the exception message appended to the text.
                            callBackOnFailed(purchase, -1001, "Remote exception while consuming. Purchase: " + purchase + " err:" + e.getMessage(), bindServiceHelper, flowListener, handler);
                        }
                    }
                });
            }

            @Override
            public void onServiceUnbound() {
                // A lost service connection is reported as code 2 with the service-unavailable
                // message.
                callBackOnFailed(purchase, 2, "Billing Service Unavailable", bindServiceHelper, flowListener, handler);
            }
        });
    }

    /**
     * The helper is unbound before the listener runs, even when the listener is null. The result
     * is called inline when already on the handler's looper and is posted otherwise, so the
     * listener always runs on that looper.
     */
    private void callBackOnFailed(final Purchase purchase, final int responseCode, final String errMsg, final BindServiceHelper bindServiceHelper, final ConsumeListener flowListener, Handler handler) {
        if (bindServiceHelper != null) {
            bindServiceHelper.unbindService();
        }
        handler = Utils.getValidHandler(handler);
        if (handler.getLooper() == Looper.myLooper()) {
            if (flowListener != null) {
                flowListener.onConsumeFailed(purchase, responseCode, errMsg);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (flowListener != null) {
                        flowListener.onConsumeFailed(purchase, responseCode, errMsg);
                    }
                }
            });
        }
    }

    /**
     * Mirrors callBackOnFailed: it unbinds first, then delivers onConsumeSucceeded on the looper
     * of the valid handler.
     */
    private void callBackOnSucceeded(final Purchase purchase, final BindServiceHelper bindServiceHelper, final ConsumeListener flowListener, Handler handler) {
        if (bindServiceHelper != null) {
            bindServiceHelper.unbindService();
        }
        handler = Utils.getValidHandler(handler);
        if (handler.getLooper() == Looper.myLooper()) {
            if (flowListener != null) {
                flowListener.onConsumeSucceeded(purchase);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (flowListener != null) {
                        flowListener.onConsumeSucceeded(purchase);
                    }
                }
            });
        }
    }


    /**
     * These methods are called on the looper of the handler given to consume, or on the handler
     * chosen by Utils.getValidHandler when none was given.
     */
    public interface ConsumeListener {
        void onConsumeSucceeded(Purchase purchase);
        void onConsumeFailed(Purchase purchase, int errorCode, String errMsg);
    }
}
