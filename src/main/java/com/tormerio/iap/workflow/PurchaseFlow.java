/*
 * Runs one in-app purchase at a time and then verifies it. purchase() claims the isRunning flag,
 * packs the verification mode, user info and purchase type into a JSON developer payload, picks
 * "inapp" or "subs" from the IAP config, and hands off to PurchaseLaunchpad. A launch failure ends
 * the flow at once. A launch success starts a VerifyTask and also reports onPurchaseSucceeded, and
 * the verify result then ends the flow. Each ending clears isRunning with a compare-and-set so the
 * flow ends only once. Results go to the stored listener on the stored handler's looper, called
 * directly when already on that looper and posted otherwise.
 */
package com.tormerio.iap.workflow;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.iap.HSIAPManager;
import com.tormerio.iap.HSPurchase;
import com.tormerio.iap.utils.IAPConfigUtils;
import com.tormerio.iap.utils.Utils;
import com.tormerio.iap.workflow.task.PurchaseLaunchpad;
import com.tormerio.iap.workflow.task.VerifyTask;
import com.priledor.style.picscollage.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责整体 Purchase 流程的调用。
 * 1. Purchase，
 * 2. verify。
 */
public class PurchaseFlow {
    //用来保存用户设置的回调 Listener。
    private HSIAPManager.HSPurchaseListener flowListener;

    //标记整个流程是否已经开始
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    //保存用户设置的回调 Handler，在整个 Flow 中保持不变。
    private Handler callBackHandler;

    /**
     * When another purchase is in progress, the caller gets onPurchaseFailed with -2000 and "Is
     * Purchasing", and the running flow's stored listener and handler are kept as they are.
     */
    public void purchase(final int verificationMode,
                         final String sku,
                         ArrayList<String> extraSkus,
                         final HSPurchase.HSPurchaseType purchaseType,
                         final JSONObject userInfo,
                         final HSIAPManager.HSPurchaseListener listener,
                         final Handler handler) {
        //设置整个流程状态为 Running，流程未结束时拒绝其他 purchase
        if (!isRunning.compareAndSet(false, true)) {
            // The rejection is delivered synchronously when the caller is already on the chosen
            // handler's looper; otherwise it is posted so that it still runs on that handler's
            // thread.
            if (Utils.getValidHandler(handler).getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onPurchaseFailed(sku, -2000, "Is Purchasing");
                }
            } else {
                Utils.getValidHandler(handler).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPurchaseFailed(sku, -2000, "Is Purchasing");
                        }
                    }
                });
            }
            // isRunning is left set here because it belongs to the flow that is already running.
            return;
        }
        //保存用户的 listener 和 handler
        callBackHandler = Utils.getValidHandler(handler);
        // This listener is shared with every callBackOn method and is replaced by each new flow
        // that wins the isRunning claim.
        flowListener = listener;

        // For example, verificationMode 1 with a null userInfo and a null purchaseType gives the
        // payload {"verification_mode":1}. A JSONException is only printed, so the payload can
        // lack later keys while the purchase still goes ahead.
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("verification_mode", verificationMode);
            if (userInfo != null) {
                extraInfo.put("user_info", userInfo);
            }
            if (purchaseType != null) {
                extraInfo.put("purchase_type", purchaseType.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String developerPayload = extraInfo.toString();

        String productType;
        // Any sku that the config marks as neither consumable nor non-consumable is launched as a
        // subscription, and that includes an sku the config does not know.
        if (IAPConfigUtils.isConsumable(sku) || IAPConfigUtils.isNonConsumable(sku)) {
            productType = "inapp";
        } else {
            productType = "subs";
        }
        // The caller's original handler goes to the launchpad, while the results it reports are
        // forwarded through callBackHandler by the methods below.
        PurchaseLaunchpad.purchase(sku, productType, extraSkus, developerPayload, new PurchaseLaunchpad.PurchaseListener() {
            @Override
            public void onPurchaseSucceeded(HSPurchase successPurchase) {
                callBackOnPurchaseSucceeded(successPurchase);
            }

            @Override
            public void onPurchaseFailed(String failedSku, int errorCode, String errMsg) {
                callBackOnPurchaseFailed(failedSku, errorCode, errMsg);
            }
        }, handler);
    }


    /**
     * Ends the flow. Because of the compare-and-set, a second failure, or a failure that arrives
     * after verification has already ended the flow, is dropped.
     */
    private void callBackOnPurchaseFailed(final String sku, final int errorCode, final String errMsg) {
        if (!isRunning.compareAndSet(true, false)) {
            return;
        }
        if (callBackHandler.getLooper() == Looper.myLooper()) {
            if (flowListener != null) {
                flowListener.onPurchaseFailed(sku, errorCode, errMsg);
                // The listener is cleared after its final callback so that no later result of this
                // flow reaches it.
                flowListener = null;
            }
        } else {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (flowListener != null) {
                        flowListener.onPurchaseFailed(sku, errorCode, errMsg);
                        flowListener = null;
                    }
                }
            });
        }
    }

    /**
     * This method only reads isRunning, so the flow stays running through verification, and the
     * listener is not cleared because the verify result still has to reach it. Verification is
     * started before the purchase success is reported.
     */
    private void callBackOnPurchaseSucceeded(final HSPurchase hsPurchase) {
        if (!isRunning.get()) {
            return;
        }

        //TODO 需要判断是否要验证，读取 developer payload
        VerifyTask verifyTask = new VerifyTask();
        // Passing callBackHandler makes the verify results come back through the same handler that
        // the flow's other callbacks use.
        verifyTask.verify(hsPurchase, new VerifyTask.VerifyListener() {
            @Override
            public void onVerifySucceeded(HSPurchase hsPurchase, JSONObject returnExtraJson) {
                callBackOnVerifySucceeded(hsPurchase, returnExtraJson);
            }

            @Override
            public void onVerifyFailed(HSPurchase hsPurchase, int errorCode, String errMsg) {
                callBackOnVerifyFailed(hsPurchase, errorCode, errMsg);
            }
        }, callBackHandler);

        if (callBackHandler.getLooper() == Looper.myLooper()) {
            if (flowListener != null) {
                flowListener.onPurchaseSucceeded(hsPurchase);
            }
        } else {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (flowListener != null) {
                        flowListener.onPurchaseSucceeded(hsPurchase);
                    }
                }
            });
        }
    }

    /**
     * Ends the flow on a verify failure. It is a no-op if the flow has already ended.
     */
    private void callBackOnVerifyFailed(final HSPurchase hsPurchase, final int errorCode, final String errMsg) {
        if (!isRunning.compareAndSet(true, false)) {
            return;
        }
        if (callBackHandler.getLooper() == Looper.myLooper()) {
            if (flowListener != null) {
                flowListener.onVerifyFailed(hsPurchase, errorCode, errMsg);
                flowListener = null;
            }
        } else {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (flowListener != null) {
                        flowListener.onVerifyFailed(hsPurchase, errorCode, errMsg);
                        flowListener = null;
                    }
                }
            });
        }
    }

    /**
     * The log line comes before the guard, so a duplicate or late verify success is still logged
     * but is not delivered.
     */
    private void callBackOnVerifySucceeded(final HSPurchase hsPurchase, final JSONObject returnExtraJson) {
        Logger.POJO("LibIAP", "purchase flow callBackOnVerifySucceeded:" + hsPurchase.getSku() + " returnExtraJson:" + returnExtraJson);
        if (!isRunning.compareAndSet(true, false)) {
            return;
        }
        if (callBackHandler.getLooper() == Looper.myLooper()) {
            if (flowListener != null) {
                flowListener.onVerifySucceeded(hsPurchase, returnExtraJson);
                flowListener = null;
            }
        } else {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (flowListener != null) {
                        flowListener.onVerifySucceeded(hsPurchase, returnExtraJson);
                        flowListener = null;
                    }
                }
            });
        }
    }
}
