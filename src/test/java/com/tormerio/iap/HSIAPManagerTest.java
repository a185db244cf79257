/*
 * Drives HSIAPManager's buying, restoring and owned-product checks under Robolectric, with the
 * billing service bound through the shadow application to an IInAppBillingService.Stub that the
 * test picks. The manager is a singleton that lives for the whole JVM, so setUp gives it a new
 * IAP-thread handler and a new RestoreFlow before each test. Billing work runs on that background
 * thread and reports back on the main looper, so tests poll with await, which idles the main
 * looper between short sleeps. The owning helper extends the unpaid billing to report one in-app
 * product, with a developer payload whose verification_mode the tests vary.
 */
package com.tormerio.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.MainAppController;
import com.priledor.style.picscollage.TestRemoteConfig;
import com.priledor.style.picscollage.VipManager;
import com.tormerio.iap.utils.IAPConfigUtils;
import com.tormerio.iap.utils.Utils;
import com.tormerio.iap.workflow.RestoreFlow;
import com.tormerio.iap.workflow.task.PurchaseLaunchpad;
import com.tormerio.iap.workflow.task.VerifyTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * ads-iap-01..03: buying, restoring and owned-state checks run through HSIAPManager against the
 * billing stand-in, which answers unpaid unless a test binds a billing of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HSIAPManagerTest {

    /**
     * The application for this test, used to bind billing and to read the activities that were
     * started.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // BaseApplication.context is static, so each test points it at its own application.
        BaseApplication.context = app;
        // The manager is made once per JVM (by the first test's app start), while Robolectric ends each test's
        // threads: this test's manager gets a live IAP thread and no restore left waiting on an earlier app's billing.
        HSIAPManager iap = HSIAPManager.getInstance();
        Utils.initThread();
        // Keeps the manager's existing handler so that its message handling is reused; the new
        // Handler only moves delivery onto the looper of the newly started iapThread.
        final Handler handler = ReflectionHelpers.getField(iap, "iapHandler");
        ReflectionHelpers.setField(iap, "iapHandler", new Handler(Utils.iapThread.getLooper(), msg -> {
            handler.handleMessage(msg);
            return true;
        }));
        // A new RestoreFlow drops any restore that an earlier test left waiting.
        ReflectionHelpers.setField(iap, "restoreFlow", new RestoreFlow());
    }

    /**
     * From now on, a bindService for the billing intent connects to the given stub under the
     * vending component, so the manager talks to that stub.
     */
    private void bindBilling(IInAppBillingService.Stub billing) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Utils.getInAppBillingServiceIntent(),
                new ComponentName("com.android.vending", "BillingService"), billing);
    }

    /** Runs the main looper while the billing threads work, until done or about 5 s (limit) passed. */
    private static void await(BooleanSupplier done, int limit) throws InterruptedException {
        // Each round idles the main looper and sleeps 10 ms, so a limit of 500 waits about 5 s and
        // a limit of 100 about 1 s; the loop ends early once done returns true.
        for (int i = 0; i < limit && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle delivers any callback that was posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A billing that owns one product, bought with the given developer payload. */
    private static IInAppBillingService.Stub owning(final String sku, final String payload) {
        // Starts from the unpaid answers and only adds to them, so every query except in-app
        // purchases answers as the base does.
        return new IInAppBillingService.Unpaid() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                // The base bundle must already hold the three lists, because the lines below
                // append to them.
                Bundle b = super.getPurchases(apiVersion, packageName, type, token);
                if ("inapp".equals(type)) {
                    try {
                        JSONObject data = new JSONObject().put("orderId", "GPA.1").put("productId", sku)
                                .put("purchaseToken", "tok").put("developerPayload", payload);
                        // The three lists run in parallel: index i in each list belongs to the
                        // same purchase, so each list gets exactly one entry.
                        b.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(sku);
                        b.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(data.toString());
                        b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("c2lnbmF0dXJl");
                    } catch (Exception e) {
                        // A JSONException from put becomes an assertion failure, so a broken
                        // fixture fails the test at once.
                        throw new AssertionError(e);
                    }
                }
                return b;
            }
        };
    }

    // job ads-iap-01
    @Test
    public void purchaseWithUnpaidBillingFailsAndUnlocksNothing() throws Exception {
        // Unpaid billing cannot complete a purchase, so the flow must end in onPurchaseFailed and
        // neither success callback may fire.
        bindBilling(new IInAppBillingService.Unpaid());
        final AtomicReference<String> failure = new AtomicReference<>();
        final AtomicReference<HSPurchase> bought = new AtomicReference<>();
        HSIAPManager.getInstance().purchase("remove_ads", new HSIAPManager.HSPurchaseListener() {
            @Override
            public void onPurchaseSucceeded(HSPurchase purchase) {
                bought.set(purchase);
            }

            @Override
            public void onPurchaseFailed(String sku, int error, String errorString) {
                failure.set(sku + ":" + error);
            }

            @Override
            public void onVerifySucceeded(HSPurchase purchase, JSONObject responseInfo) {
                bought.set(purchase);
            }

            @Override
            public void onVerifyFailed(HSPurchase purchase, int error, String errorMsg) {
            }
        });

        // The purchase runs in the transparent launchpad screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PurchaseLaunchpad.class.getName(), started.getComponent().getClassName());
        // Builds the launchpad from the exact intent the manager started, so it is created as on a
        // device; the test later checks that the failure finishes it.
        PurchaseLaunchpad launchpad = Robolectric.buildActivity(PurchaseLaunchpad.class, started).create().get();

        // Waits up to about 5 s (500 rounds of 10 ms) for the failure callback from the billing
        // thread.
        await(() -> failure.get() != null, 500);
        // The recorded text is the sku and the error code joined by a colon, so this reads
        // "remove_ads:" followed by IAP_RESULT_BILLING_UNAVAILABLE.
        assertEquals("remove_ads:" + HSIAPManager.IAP_RESULT_BILLING_UNAVAILABLE, failure.get());
        assertNull(bought.get());
        assertTrue(launchpad.isFinishing());
        // Nothing was unlocked, so the owned check stays false.
        assertFalse(HSIAPManager.getInstance().hasOwnedSku("remove_ads"));
    }

    // job ads-iap-02
    @Test
    public void restoreKeepsForgedPurchaseLockedAndNothingIsVerified() throws Exception {
        // Signed on-device purchase whose signature the app cannot check (no key configured).
        bindBilling(owning("remove_ads", "{\"verification_mode\":0}"));
        final AtomicReference<String> verified = new AtomicReference<>();
        HSIAPManager.getInstance().restore(new VerifyTask.VerifyListener() {
            @Override
            public void onVerifySucceeded(HSPurchase purchase, JSONObject extra) {
                verified.set("ok " + purchase.getSku());
            }

            @Override
            public void onVerifyFailed(HSPurchase purchase, int errorCode, String errMsg) {
                verified.set("failed " + purchase.getSku());
            }
        });
        // The done check is never true, so this always waits all 100 rounds (about 1 s), giving
        // the restore time to call back if it were going to.
        await(() -> false, 100);
        // Neither listener method ran, so the purchase with verification_mode 0 was neither
        // verified nor reported as failed.
        assertNull(verified.get());
        assertFalse(IAPConfigUtils.getOwnedProducts().contains("remove_ads"));
    }

    // job ads-iap-03
    @Test
    public void ownedStateAndBillingSupportReachTheListeners() throws Exception {
        // Starts from an empty owned list, so the cached answer below is "not owned".
        IAPConfigUtils.saveOwnedProducts(new ArrayList<String>());
        final AtomicReference<String> state = new AtomicReference<>();
        bindBilling(new IInAppBillingService.Unpaid());
        HSIAPManager.getInstance().setIAPStateListener((available, inApp, subs, subsUpdate) ->
                state.set(inApp + "," + subs + "," + subsUpdate));
        // The state listener is called on the main looper, and idling delivers the call.
        shadowOf(Looper.getMainLooper()).idle();
        // The order is inApp, subs, subsUpdate: unpaid billing reports none of them as supported.
        assertEquals("false,false,false", state.get());

        // A billing that reports the product owned (server-verified purchase) turns the cached
        // "not owned" into owned, and the listener hears the change.
        bindBilling(owning("remove_ads", "{\"verification_mode\":1}"));
        final AtomicReference<String> change = new AtomicReference<>();
        // Returns the cached state at once and reports billing's answer later through the
        // callback.
        boolean cached = HSIAPManager.getInstance().hasOwnedSku("remove_ads",
                (sku, owned) -> change.set(sku + "=" + owned));
        // This is the cached state, read before billing has replied.
        assertFalse(cached);
        await(() -> change.get() != null, 500);
        assertEquals("remove_ads=true", change.get());
        // The owned state is now cached, so the plain check returns true without a callback.
        assertTrue(HSIAPManager.getInstance().hasOwnedSku("remove_ads"));
    }

    // job ads-iap-02, ads-iap-03
    @Test
    public void appStartSellsTheConfiguredProductsAndEachSessionRestoresWhatBillingOwns() throws Exception {
        Map<String, Object> iap = new HashMap<>();
        iap.put("InAppNonConsumableSkuList", Arrays.asList("vip_forever"));
        iap.put("Verify", Collections.singletonMap("ByServer", Collections.singletonMap("AppID", "7")));
        // replace makes the whole config just libIAP, with one non-consumable sku and a
        // server-verify AppID of "7".
        TestRemoteConfig.replace(Collections.<String, Object>singletonMap("libIAP", iap));
        IAPConfigUtils.saveOwnedProducts(new ArrayList<String>());
        bindBilling(new IInAppBillingService.Unpaid());
        try {
            // Runs the app's start against this config; the next assertion shows that it registers
            // vip_forever as non-consumable.
            MainAppController.getInstance().onApplicationCreate((BaseApplication) app);
            assertTrue(IAPConfigUtils.isNonConsumable("vip_forever"));
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            // Waits a fixed 50 rounds (about 0.5 s) for the first session's restore against unpaid
            // billing.
            await(() -> false, 50);
            assertFalse(VipManager.getInstance().isVip());
            await(() -> false, 50);

            // The billing (the test's own) now owns the product: the next session's restore finds it.
            bindBilling(owning("vip_forever", "{\"verification_mode\":1}"));
            // Pausing and stopping, then restarting and resuming, ends the screen's session and
            // begins a new one.
            screen.pause().stop();
            screen.restart().resume();
            // Waits up to about 5 s for the restore to cache vip_forever as owned.
            await(() -> IAPConfigUtils.getOwnedProducts().contains("vip_forever"), 500);
            assertTrue(IAPConfigUtils.getOwnedProducts().contains("vip_forever"));
            assertTrue(VipManager.getInstance().isVip());
        } finally {
            // Clears the static sku list, the cached owned products and the config, so later tests
            // in the same JVM start empty.
            IAPConfigUtils.inAppNonConsumableSkuList.clear();
            IAPConfigUtils.saveOwnedProducts(new ArrayList<String>());
            TestRemoteConfig.clear();
        }
    }
}
