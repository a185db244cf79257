/*
 * Queries the purchase inventory on the IAP thread and walks every purchase it returns. A purchase
 * whose order ID is not recorded as verified gets its own VerifyTask, which reports to the
 * caller's listener. A purchase that is verified and configured as consumable is consumed with no
 * listener. All other purchases are left alone. isRunning stops restores from overlapping and is
 * cleared on every outcome of the query.
 */
package com.tormerio.iap.workflow;

import com.tormerio.iap.HSIAPManager;
import com.tormerio.iap.HSPurchase;
import com.tormerio.iap.utils.IAPConfigUtils;
import com.tormerio.iap.utils.Utils;
import com.tormerio.iap.workflow.google.Inventory;
import com.tormerio.iap.workflow.google.Purchase;
import com.tormerio.iap.workflow.task.ConsumeTask;
import com.tormerio.iap.workflow.task.QueryInventoryTask;
import com.tormerio.iap.workflow.task.VerifyTask;
import com.priledor.style.picscollage.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 现在 restore 流程有：
 * 1.query inventory success
 * 2.no need to verify/consume -> ignore it
 * 3.need to verify -> start verify task
 * 4.need to consume -> consume (verify succeeded)
 */
public class RestoreFlow {
    /**
     * This flag is set only from the moment the query starts until its callback has finished
     * dispatching work.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * A call made while a restore is running returns silently, and verifyListener is never called
     * for it.
     */
    public void restore(final VerifyTask.VerifyListener verifyListener) {
        if (!isRunning.compareAndSet(false, true)) {
            return;
        }

        QueryInventoryTask queryInventoryTask = new QueryInventoryTask(Utils.iapThread.getLooper());
        queryInventoryTask.queryInventory(new HSIAPManager.HSQueryInventoryListener() {
            @Override
            public void onQuerySucceeded(Inventory inventory) {
                // A null inventory or a null purchase list ends the restore without calling the
                // listener.
                if (inventory == null) {
                    isRunning.set(false);
                    return;
                }

                List<Purchase> list = inventory.getAllPurchases();
                if (list == null) {
                    isRunning.set(false);
                    return;
                }

                Logger.POJO("LibIAP", "onQuery Inventory Finished success, list.size:" + list.size());
                for (Purchase purchase : list) {
                    if (purchase == null) {
                        continue;
                    }

                    if (!IAPConfigUtils.hasVerified(purchase.getOrderId())) {
                        Logger.POJO("LibIAP", "verify:" + purchase);
                        VerifyTask verifyTask = new VerifyTask();
                        HSPurchase hsPurchase = new HSPurchase(purchase, "", 0L);
                        // All the verify tasks share one verifyListener, which has to tell the
                        // purchases apart by the HSPurchase it receives.
                        verifyTask.verify(hsPurchase, verifyListener, null);
                    } else {
                        if (IAPConfigUtils.isConsumable(purchase.getSku())) {
                            Logger.POJO("LibIAP", "consume:" + purchase);
                            new ConsumeTask().consume(purchase);
                        }
                    }
                }
                // The flag is cleared once the tasks have been started, not when they finish, so a
                // new restore can begin while this one's verifies and consumes are still in
                // flight.
                isRunning.set(false);
            }

            @Override
            public void onQueryFailed(int errorCode, String errMsg) {
                Logger.POJO("LibIAP", "onQueryFailed,errorCode:" + errorCode + " errMsg:" + errMsg);
                isRunning.set(false);
            }
        });


    }
}
