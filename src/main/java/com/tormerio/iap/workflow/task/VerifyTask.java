/*
 * Verifies a store purchase, either locally against a configured public key or by posting its
 * receipt to a configured URL, and reports the outcome to a listener once. verify claims a single
 * in-flight slot with an atomic flag, stores the caller's handler and listener in fields, and
 * posts the work to a handler on the shared IAP thread. On that thread verifyOnDevice or
 * verifyOnServer runs and ends in callBackOnFailed or callBackOnSucceeded, which release the flag
 * and deliver the result on the caller's looper. When a SKU is configured as consumable, it is
 * handed to ConsumeTask after a success and also after a server rejection with code 400.
 */
package com.tormerio.iap.workflow.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormerio.iap.HSPurchase;
import com.tormerio.iap.utils.IAPConfigUtils;
import com.tormerio.iap.utils.L;
import com.tormerio.iap.utils.Utils;
import com.tormerio.iap.workflow.google.Security;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.DownloadRequest;
import com.priledor.style.picscollage.HttpRequest;
import com.priledor.style.picscollage.RequestMethod;
import com.priledor.style.picscollage.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance runs one verification at a time, because verify and the callbacks share the handler
 * and listener fields. A second call while one is running is refused rather than overwriting them.
 */
public class VerifyTask {

    //当前是否有线程正在进行此类的verify方法
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Created in the constructor on the looper of Utils.iapThread, so the verification work runs
     * there instead of on the caller's thread.
     */
    private Handler flowHandler = null;
    /**
     * The handler returned by Utils.getValidHandler for the accepted call. The callbacks read it
     * to decide whether to deliver directly or by posting.
     */
    private Handler callBackHandler = null;
    /**
     * The listener of the accepted call; a refused call never overwrites it.
     */
    private VerifyListener flowListener = null;

    /**
     * Error code reported when verify is refused because another verification holds the flag.
     */
    private static final int IHS_VERIFY_IS_RUNNING = 0;

    /**
     * Of these keys, data, meta, code, success_type and error_type are read from the server
     * response, and the rest are written into the request body.
     */
    private static final String IHS_DATA_KEY_DATA = "data";
    private static final String IHS_DATA_KEY_META = "meta";
    private static final String IHS_DATA_KEY_APP_ID = "app_id";
    private static final String IHS_DATA_KEY_DEVICE_ID = "device_id";
    private static final String IHS_DATA_KEY_GOOGLE_ACCOUNT = "google_account";
    private static final String IHS_DATA_KEY_GOOGLE_EVENT_ID = "google_event_id";
    private static final String IHS_DATA_KEY_PLATFORM = "platform";
    private static final String IHS_DATA_KEY_PAYMENT = "source";
    private static final String IHS_DATA_KEY_RECEIPT = "receipt";
    private static final String IHS_DATA_KEY_BUNDLE_ID = "bundle_id";
    private static final String IHS_DATA_KEY_ERROR_TYPE = "error_type";
    private static final String IHS_DATA_KEY_MID = "mid";
    private static final String IHS_DATA_KEY_CODE = "code";
    private static final String IHS_DATA_KEY_PURCHASE_TYPE = "type";
    private static final String IHS_DATA_KEY_SKU_ID = "product_id";
    private static final String IHS_DATA_KEY_SIGNATURE = "receipt_signature";
    private static final String IHS_DATA_KEY_RECEIPT_DATA = "receipt_data";
    private static final String IHS_DATA_KEY_SUCCESS_TYPE = "success_type";
    private static final String IHS_DATA_KEY_USER_INFO = "user_info";

    /**
     * Every instance posts to the single looper of Utils.iapThread, so verifications from
     * different instances run one after another on that thread.
     */
    public VerifyTask() {
        flowHandler = new Handler(Utils.iapThread.getLooper());
    }

    /**
     * Returns at once, and the result arrives later through listener; handler selects the thread
     * the listener is called on.
     */
    public void verify(final HSPurchase hsPurchase, VerifyListener listener, Handler handler) {
        // compareAndSet tests and claims the slot in one atomic step, so only one of two
        // concurrent callers proceeds. The loser gets IHS_VERIFY_IS_RUNNING and leaves
        // callBackHandler and flowListener untouched.
        if (!isRunning.compareAndSet(false, true)) {//如果在运行
            // If the caller is already on the handler's looper, the refusal is delivered before
            // verify returns; otherwise it is posted and arrives later.
            if (Utils.getValidHandler(handler).getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onVerifyFailed(hsPurchase, IHS_VERIFY_IS_RUNNING, "Is Verifying");
                }
            } else {
                Utils.getValidHandler(handler).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onVerifyFailed(hsPurchase, IHS_VERIFY_IS_RUNNING, "Is Verifying");
                        }
                    }
                });
            }

        } else {
            // Both fields are written before the post, so the callbacks that run on the IAP thread
            // find them set.
            callBackHandler = Utils.getValidHandler(handler);
            flowListener = listener;
            flowHandler.post(new Runnable() {
                @Override
                public void run() {
                    // verification mode 0 means on-device signature check
                    if (hsPurchase.getVerificationMode() == 0) {
                        Logger.d("LibIAP", "verifyOnDevice:" + hsPurchase);
                        verifyOnDevice(hsPurchase);
                    } else {
                        Logger.d("LibIAP", "verifyOnServer:" + hsPurchase);
                        verifyOnServer(hsPurchase);
                    }
                }
            });
        }
    }

    /**
     * Checks the purchase's original JSON against its signature with the configured public key,
     * without any network call.
     */
    private void verifyOnDevice(HSPurchase hsPurchase) {
        String signaturePublicKey = IAPConfigUtils.getVerifyKey();
        Logger.d("LibIAP", "signaturePublicKey:" + signaturePublicKey);
        // A missing key fails with code 400 before Security is called, and going through
        // callBackOnFailed still releases the flag.
        if (TextUtils.isEmpty(signaturePublicKey)) {
            callBackOnFailed(hsPurchase, 400, "signaturePublicKey is null");
            return;
        }

        boolean isSignSucceeded = Security.verifyPurchase(signaturePublicKey, hsPurchase.getOriginalJson(), hsPurchase.getSignature());

        if (!isSignSucceeded) {
            Logger.d("LibIAP", "Purchase signature verification FAILED for sku " + hsPurchase.getSku());
            callBackOnFailed(hsPurchase, 400, "Signature verification failed for sku " + hsPurchase.getSku());
        } else {
            Logger.d("LibIAP", "Purchase signature verification Succeed for sku " + hsPurchase.getSku());
            // Success is reported with an empty JSONObject because there is no server data;
            // saveHasVerified then runs after the listener.
            callBackOnSucceeded(hsPurchase, new JSONObject());
            // consume runs right away on the IAP thread, while the success callback may only be
            // posted, so the two can happen in either order.
            if (IAPConfigUtils.isConsumable(hsPurchase.getSku())) {
                L.line("充值成功，直接 consume");
                consume(hsPurchase);
            }
        }
    }


    /**
     * Runs on the IAP thread and blocks it for the whole HTTP exchange, since the status is read
     * right after execute returns.
     */
    private void verifyOnServer(HSPurchase hsPurchase) {
        // The receipt is sent as a nested object holding the raw purchase JSON, the SKU and the
        // signature.
        Map<String, Object> receiptMap = new HashMap<String, Object>();
        receiptMap.put(IHS_DATA_KEY_RECEIPT_DATA, hsPurchase.getOriginalJson());
        receiptMap.put(IHS_DATA_KEY_SKU_ID, hsPurchase.getSku());
        receiptMap.put(IHS_DATA_KEY_SIGNATURE, hsPurchase.getSignature());

        JSONObject receiptDataJson = new JSONObject(receiptMap);

        JSONObject json = new JSONObject();
        try {
            // The app id is sent as a number parsed from the configured string.
            json.put(IHS_DATA_KEY_APP_ID, Integer.valueOf(IAPConfigUtils.getVerifyAppID()));
            json.put(IHS_DATA_KEY_DEVICE_ID, "");
            json.put(IHS_DATA_KEY_GOOGLE_ACCOUNT, hsPurchase.getGoogleAccount());
            json.put(IHS_DATA_KEY_GOOGLE_EVENT_ID, hsPurchase.getGoogleEventID());
            json.put(IHS_DATA_KEY_PLATFORM, "Android");
            json.put(IHS_DATA_KEY_PAYMENT, "google");
            json.put(IHS_DATA_KEY_RECEIPT, receiptDataJson);
            json.put(IHS_DATA_KEY_BUNDLE_ID, BaseApplication.getInstance().getPackageName());
            // Optional fields are only added when present, so the server sees the key missing
            // rather than empty or null.
            if (!TextUtils.isEmpty(hsPurchase.getMid())){
                json.put(IHS_DATA_KEY_MID, hsPurchase.getMid());
            }
            if (hsPurchase.getHSPurchaseType() != null){
                json.put(IHS_DATA_KEY_PURCHASE_TYPE, hsPurchase.getHSPurchaseType().toString());
            }
            if (hsPurchase.getUserInfo() != null) {
                json.put(IHS_DATA_KEY_USER_INFO, hsPurchase.getUserInfo());
            }
        } catch (JSONException ex) {
            // The error is only logged, and the request still goes out with whatever fields were
            // set before the failure.
            Logger.d("LibIAP", "err:" + ex.getMessage());
        }

        String urlString = IAPConfigUtils.getVerifyUrl();
        Logger.d("LibIAP", "verifyProductSync URL:" + urlString + " postData:" + json.toString());
        // The URL is checked after the body is built and logged. An empty URL fails with 1000, the
        // same code used for connection errors.
        if (TextUtils.isEmpty(urlString)) {
            callBackOnFailed(hsPurchase, 1000, "url is null");
            return;
        }

        try {
            //发送post信息到远程
            HttpRequest httpRequest = new HttpRequest(urlString, RequestMethod.Type.POST, json);
            Logger.d("LibIAP", "verifyProductSync urlConnection start " + hsPurchase.getSku()+" "+Thread.currentThread().getName());
            httpRequest.execute();
            Logger.d("LibIAP", "urlConnection.:" + httpRequest.getResponseCode() + " msg:" + httpRequest.getResponseMessage());

            // Finished means a response arrived, and its body is then parsed as JSON.
            if (httpRequest.getStatus() == DownloadRequest.DownloadStatus.Finished) {
                JSONObject jsonReturn = httpRequest.getResponseJson();
                if (jsonReturn == null) {
                    callBackOnFailed(hsPurchase, 201, "Server Response Json is null");
                } else {
                    Logger.d("LibIAP", "onConnectionSucceeded jsonReturn:" + jsonReturn.toString());

                    // This default is never used for a decision: getInt either replaces it or
                    // throws, and a throw returns early.
                    Integer jsonReturnCode = 0;
                    String responseString = "";
                    try {
                        jsonReturnCode = jsonReturn.getJSONObject(IHS_DATA_KEY_META).getInt(IHS_DATA_KEY_CODE);
                    } catch (JSONException e) {
                        callBackOnFailed(hsPurchase, 201, "Server Response Json exception:" + e.getMessage());
                        return;
                    }

                    Logger.d("LibIAP", "jsonReturn meta code:" + jsonReturnCode);
                    // meta.code sets the outcome: 200 means success unless success_type says
                    // NeedRetry, 400 means rejection, and 500 means failure. For example,
                    // {"meta":{"code":200,"success_type":"NeedRetry"},"data":{}} ends in
                    // onVerifyFailed with 201.
                    if (jsonReturnCode == 200) {
                        JSONObject returnData = null;
                        try {
                            // data must be present for a 200 response; if it is missing, a
                            // JSONException turns the result into a 201 failure even though the
                            // code was 200.
                            returnData = jsonReturn.getJSONObject(IHS_DATA_KEY_DATA);
                            if (jsonReturn.getJSONObject(IHS_DATA_KEY_META).has(IHS_DATA_KEY_SUCCESS_TYPE)){
                                responseString = jsonReturn.getJSONObject(IHS_DATA_KEY_META).getString(IHS_DATA_KEY_SUCCESS_TYPE);
                            }
                        } catch (JSONException e) {
                            callBackOnFailed(hsPurchase, 201, "Server Response Json exception:" + e.getMessage());
                            return;
                        }
                        Logger.d("LibIAP", "responseString:" + responseString);
                        // The comparison ignores case. A missing success_type leaves
                        // responseString empty, which counts as success.
                        if (responseString.equalsIgnoreCase("NeedRetry")) {
                            callBackOnFailed(hsPurchase, 201, "Server Response need retry");
                        } else {
                            // The server's data object is passed on to the listener unchanged.
                            callBackOnSucceeded(hsPurchase, returnData);
                            if (IAPConfigUtils.isConsumable(hsPurchase.getSku())) {
                                L.line("充值成功，直接 consume");
                                consume(hsPurchase);
                            }
                        }
                    } else if (jsonReturnCode == 400) {

                        try {
                            if (jsonReturn.getJSONObject(IHS_DATA_KEY_META).has(IHS_DATA_KEY_ERROR_TYPE)) {
                                responseString = jsonReturn.getJSONObject(IHS_DATA_KEY_META).getString(IHS_DATA_KEY_ERROR_TYPE);
                            }
                        } catch (JSONException e) {
                            callBackOnFailed(hsPurchase, 201, "Server Response Json exception:" + e.getMessage());
                            return;
                        }

                        // Matched against the server's value ignoring case only. Any other
                        // error_type, including none, is reported as an old receipt.
                        if (responseString.equalsIgnoreCase("ParamterError")) {
                            callBackOnFailed(hsPurchase, 400, "Server Response Parameter Error");
                        } else if (responseString.equalsIgnoreCase("ReceiptInvalid")) {
                            callBackOnFailed(hsPurchase, 400, "Server Response Receipt Invalid");
                        } else {
                            callBackOnFailed(hsPurchase, 400, "Server Response Old Receipt");
                        }
                        L.line("发票非法");
                        // Consumable SKUs are consumed here too, as on success, after the failure
                        // has been reported.
                        if (IAPConfigUtils.isConsumable(hsPurchase.getSku())) {
                            Logger.d("LibIAP", "直接 consume");
                            consume(hsPurchase);
                        }
                    } else if (jsonReturnCode == 500) {
                        // 500 is reported as 201, the same code used for malformed responses and
                        // NeedRetry, not as 400.
                        callBackOnFailed(hsPurchase, 201, "Server Response error");
                    }
                }
            } else if (httpRequest.getStatus() == DownloadRequest.DownloadStatus.Failed) {
                Logger.d("LibIAP", "verifyProductSync onConnectionFailed");
                callBackOnFailed(hsPurchase, 1000, "connection error");
            }
        } catch (Exception e) {
            Logger.d("LibIAP", "connection Exception:" + e.getMessage());
            callBackOnFailed(hsPurchase, 1000, "connection Exception:" + e.getMessage());
        }
    }


    /**
     * Each call creates a new ConsumeTask.
     */
    private void consume(HSPurchase hsPurchase) {
        new ConsumeTask().consume(hsPurchase);
    }

    /**
     * The compareAndSet makes delivery one-shot: only the first callback after an accepted verify
     * clears the flag and reaches the listener, and later calls do nothing. The result is
     * delivered directly when already on callBackHandler's looper, otherwise it is posted.
     */
    private void callBackOnFailed(final HSPurchase hsPurchase, final int errorCode, final String errMsg) {
        if (isRunning.compareAndSet(true, false)) {
            if (callBackHandler.getLooper() == Looper.myLooper()) {
                if (flowListener != null) {
                    flowListener.onVerifyFailed(hsPurchase, errorCode, errMsg);
                }
            } else {
                callBackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flowListener != null) {
                            flowListener.onVerifyFailed(hsPurchase, errorCode, errMsg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same one-shot rule as the failure path. saveHasVerified runs only after onVerifySucceeded
     * returns and only when a listener is set, so with a null listener the purchase is not
     * recorded as verified.
     */
    private void callBackOnSucceeded(final HSPurchase hsPurchase, final JSONObject extraJson) {
        if (isRunning.compareAndSet(true, false)) {
            if (callBackHandler.getLooper() == Looper.myLooper()) {
                if (flowListener != null) {
                    flowListener.onVerifySucceeded(hsPurchase, extraJson);
                    IAPConfigUtils.saveHasVerified(hsPurchase);
                }
            } else {
                callBackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flowListener != null) {
                            flowListener.onVerifySucceeded(hsPurchase, extraJson);
                            IAPConfigUtils.saveHasVerified(hsPurchase);
                        }
                    }
                });
            }
        }
    }

    /**
     * Called on the looper of the handler given to verify. Error codes used here are 0 for busy,
     * 400 for rejections, 201 for bad, retry or server-error responses, and 1000 for a missing URL
     * or a connection problem.
     */
    public interface VerifyListener {
        void onVerifySucceeded(HSPurchase hsPurchase, JSONObject jsonObject);

        void onVerifyFailed(HSPurchase hsPurchase, int errorCode, String reason);
    }
}
