/*
 * Loads owned purchases from the billing service into an Inventory, and loads their sku details
 * when asked, then reports the result to a listener on a chosen handler. queryInventory claims the
 * instance's busy flag, binds the service and, on the looper given to the constructor, runs
 * queryPurchases for "inapp" and/or "subs". When asked, it then runs querySkuDetails for the owned
 * skus of each type. The owned skus are saved through IAPConfigUtils before the inventory is
 * delivered; an exception is reported as -1002. callBackOnSucceeded and callBackOnFailed clear the
 * flag, unbind and deliver, and their compare-and-set keeps a second outcome from reaching the
 * listener.
 */
package com.tormerio.iap.workflow.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.tormerio.iap.HSIAPManager;
import com.tormerio.iap.HSPurchase;
import com.tormerio.iap.utils.BindServiceHelper;
import com.tormerio.iap.utils.IAPConfigUtils;
import com.tormerio.iap.utils.Utils;
import com.tormerio.iap.workflow.google.Inventory;
import com.tormerio.iap.workflow.google.Security;
import com.tormerio.iap.workflow.google.SkuDetails;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class QueryInventoryTask {
	// Maximum number of skus sent in one getSkuDetails request.
	private static final int MAX_SKU_PER_QUERY = 20;

	/**
	 * Error code given to a caller who starts a query while this instance is still running one.
	 */
	public static final int ERROR_QUERY_IS_RUNNING = -3000;
	
	/**
	 * Bundle key under which each batch of skus is passed to getSkuDetails.
	 */
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	private static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";

	private BindServiceHelper bindServiceHelper;

	private Handler flowHandler;
	private Handler callBackHandler;
	private HSIAPManager.HSQueryInventoryListener flowListener;
	/**
	 * Per instance, so separate QueryInventoryTask objects can query at the same time.
	 */
	private AtomicBoolean isRunning = new AtomicBoolean(false);

	/**
	 * All billing service calls are posted to this looper.
	 */
	public QueryInventoryTask(Looper looper) {
		flowHandler = new Handler(looper);
		bindServiceHelper = new BindServiceHelper();
	}

	/**
	 * itemType 0 selects both the inapp and subs passes, without sku details.
	 */
	public void queryInventory(HSIAPManager.HSQueryInventoryListener listener) {
		queryInventory(0,false, listener);
	}

	public void queryInventory(HSIAPManager.HSQueryInventoryListener listener, Handler handler) {
		queryInventory(0, false, listener, handler);
	}

	public void queryInventory(int itemType,boolean querySkuDetails, HSIAPManager.HSQueryInventoryListener listener) {
		queryInventory(itemType,querySkuDetails, listener, null);
	}

	/**
	 * itemType picks the passes: 0 runs both inapp and subs, 1 or 2 runs inapp only, 3 runs subs
	 * only, and a larger value runs neither, so an empty inventory is reported as success.
	 */
	public void queryInventory(final int itemType,final boolean querySkuDetails, final HSIAPManager.HSQueryInventoryListener listener, Handler handler) {
		
		// A busy call fails with ERROR_QUERY_IS_RUNNING, delivered inline or posted like the
		// normal callbacks, and binds nothing.
		if (!isRunning.compareAndSet(false, true)) {
			if (Utils.getValidHandler(handler).getLooper() == Looper.myLooper()) {
				if (listener != null) {
					listener.onQueryFailed(ERROR_QUERY_IS_RUNNING, "Is querying");
				}
			} else {
				Utils.getValidHandler(handler).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onQueryFailed(ERROR_QUERY_IS_RUNNING, "Is querying");
						}
					}
				});
			}
			return;
		}

		flowListener = listener;
		callBackHandler = Utils.getValidHandler(handler);

		// The service binds asynchronously; the bound callback moves the queries onto flowHandler.
		bindServiceHelper.bindService(Utils.getInAppBillingServiceIntent(), new BindServiceHelper.BindServiceListener() {
			@Override
			public void onServiceBound(final IBinder iBinder) {
				flowHandler.post(new Runnable() {
					@Override
					public void run() {
						IInAppBillingService inAppBillingService = IInAppBillingService.Stub.asInterface(iBinder);
						try {
							Inventory inventory = new Inventory();
							int r;


							if (itemType<=2) {
                                r = queryPurchases(inventory, "inapp", inAppBillingService);
                                if (r == 0) {
                                    if (querySkuDetails) {
                                        // Sku details are requested only for skus already owned;
                                        // no extra skus are passed.
                                        if (inventory.getAllOwnedSkus("inapp").size() > 0) {
                                            r = querySkuDetails("inapp", inventory, null, inAppBillingService);
                                        }
                                    }
                                }
                            }

							if (3==itemType || itemType==0){
								r = queryPurchases(inventory, "subs", inAppBillingService);

								if (r == 0) {
									if (querySkuDetails) {
										if (inventory.getAllOwnedSkus("subs").size() > 0) {
											r = querySkuDetails("subs", inventory, null, inAppBillingService);
										}
									}
								}
							}


							Logger.log("LibIAP", "query succeeded:"+inventory.getAllOwnedSkus().size());
							// The owned skus of every queried type are saved before the listener
							// is called.
							IAPConfigUtils.saveOwnedProducts(inventory.getAllOwnedSkus());

							callBackOnSucceeded(inventory);

						} catch (Exception ex) {
							Logger.log("LibIAP", "Exception:" + ex.getMessage());
							callBackOnFailed(-1002, ex.getMessage());
						}
					}
				});
			}

			@Override
			public void onServiceUnbound() {
				callBackOnFailed(2, "Billing Service Unavailable");
			}
		});
	}

	/**
	 * Pages through getPurchases with the continuation token and adds each accepted purchase to
	 * the inventory. It returns 0 when every page succeeds, otherwise the first error code.
	 */
	private int queryPurchases(Inventory inventory, String itemType, IInAppBillingService inAppBillingService) {

		String continueToken = null;
		do {
			try {

				final Bundle bundle = inAppBillingService.
						getPurchases(3, BaseApplication.getContext().getPackageName(), itemType, continueToken);
				int response = Utils.getResponseCodeFromBundle(bundle);
				if (response != 0) {
					return response;
				}

				// All three lists must be present, or the query ends with -1002.
				if (!bundle.containsKey("INAPP_PURCHASE_ITEM_LIST")
						|| !bundle.containsKey("INAPP_PURCHASE_DATA_LIST")
						|| !bundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
					Logger.log("LibIAP", "Bundle returned from getPurchases() doesn't contain required fields.");
					return -1002;
				}

				ArrayList<String> ownedSkus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

				if (purchaseDataList == null || ownedSkus == null || signatureList == null) {
					Logger.log("LibIAP", "err: ownedSkus:"+ownedSkus+" purchaseDataList:"+purchaseDataList+" signatureList:"+signatureList);
					return -1002;
				}

				if (purchaseDataList.size() > 0) {
					Logger.log("LibIAP", "================= >>>>>>>> Querying owned items, "+itemType);
					// The three lists are matched by index i, bounded by the size of
					// purchaseDataList.
					for (int i = 0; i < purchaseDataList.size(); ++i) {
						String signature = signatureList.get(i);
						String originalJson = purchaseDataList.get(i);

						// getPurchases supplies no account or event id, so empty and 0L are
						// passed.
						HSPurchase purchase = new HSPurchase(itemType, originalJson, signature, "", 0L);

						// 0: verification on device, 1: verification on server
						if (purchase.getVerificationMode() == 0) {
							// In mode 0 a purchase is added only if its signature verifies, and a
							// failure skips just that item. Mode 1 adds it unchecked, and any
							// other mode adds nothing.
							Logger.log("LibIAP", "verificationMode: VERIFICATION_ON_DEVICE (" + purchase.getVerificationMode() + ")");
							String verifyKey = IAPConfigUtils.getVerifyKey();
                            if (Security.verifyPurchase(verifyKey, originalJson, signature)) {
                                Logger.log("LibIAP", "Sku is owned: " + ownedSkus.get(i));
                                // An empty token is only logged; the purchase is still added.
                                if (TextUtils.isEmpty(purchase.getPurchaseToken())) {
                                    // BUG: empty/null token!
                                    Logger.log("LibIAP", "BUG: empty/null token!");
                                    Logger.log("LibIAP", "Purchase data: " + originalJson);
                                }

                                inventory.addPurchase(purchase);
                                Logger.log("LibIAP", "------------ >>" + (i + 1) + " " + purchase);
                            } else {
                                Logger.log("LibIAP", "Purchase signature verification **FAILED**. Not adding item." + " key:" + verifyKey);
                            }
                        }else if (purchase.getVerificationMode() == 1) {
							Logger.log("LibIAP", "verificationMode: VERIFICATION_ON_SERVER (" + purchase.getVerificationMode() + ")");
							inventory.addPurchase(purchase);
							Logger.log("LibIAP", "------------ >>" + (i + 1) + " " + purchase);
						}

					}
				}
				// A null or empty token ends the loop after this page.
				continueToken = bundle.getString("INAPP_CONTINUATION_TOKEN");

			} catch (RemoteException e) {
				e.printStackTrace();
				// A RemoteException on any page returns -1002; purchases from earlier pages stay
				// in the inventory.
				return -1002;
			}

		} while (!TextUtils.isEmpty(continueToken));

		return 0;
	}

	/**
	 * Fetches details for the owned skus of one type, plus any extra skus, in batches of
	 * MAX_SKU_PER_QUERY. It returns 0 or the first error code.
	 */
	private int querySkuDetails(String itemType, Inventory inventory, List<String> moreSkus, IInAppBillingService inAppBillingService) {
		Logger.log("LibIAP", "Querying SKU details.------------>itemType:" + itemType);
		ArrayList<String> skuList = new ArrayList<String>();

		// move all owned products to sku list
		skuList.addAll(inventory.getAllOwnedSkus(itemType));

		// add more skus to query list
		if (moreSkus != null) {
			// Extra skus are appended only if they are not already listed, so no sku is queried
			// twice.
			for (String sku : moreSkus) {
				if (!skuList.contains(sku)) {
					skuList.add(sku);
				}
			}
		}

		// With no skus there is nothing to request, and the query counts as success.
		if (skuList.size() == 0) {
			Logger.log("LibIAP", "queryPrices: nothing to do because there are no SKUs.");
			return 0;
		}

		// split skuList into arrays with at most MAX_SKU_PER_QUERY elements.
		ArrayList<ArrayList<String>> skuListArrays = new ArrayList<ArrayList<String>>();
		// For example, 45 skus give wholeArrayCount 2 and subArrayLen 5, so the batches are
		// indices 0–19, 20–39 and 40–44. With exactly 40 skus there are two batches and no
		// remainder.
		int wholeArrayCount = skuList.size() / MAX_SKU_PER_QUERY;
		int subArrayLen = skuList.size() % MAX_SKU_PER_QUERY;
		for (int i = 0; i < wholeArrayCount; i++) {
			ArrayList<String> skuListArray = new ArrayList<String>();
			for (String sku : skuList.subList(i * MAX_SKU_PER_QUERY, i * MAX_SKU_PER_QUERY + MAX_SKU_PER_QUERY)) {
				skuListArray.add(sku);
			}
			skuListArrays.add(skuListArray);
		}

		// move remain skuList elements to last array
		if (subArrayLen != 0) {
			ArrayList<String> skuListArray = new ArrayList<String>();
			for (String sku : skuList.subList(wholeArrayCount * MAX_SKU_PER_QUERY, wholeArrayCount * MAX_SKU_PER_QUERY + subArrayLen)) {
				skuListArray.add(sku);
			}
			skuListArrays.add(skuListArray);
		}

		// query skus
		for (ArrayList<String> skuListArray : skuListArrays) {
			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuListArray);

			try {
				// One getSkuDetails call per batch; the first failing batch returns, while details
				// from earlier batches stay in the inventory.
				Bundle skuDetails = inAppBillingService.getSkuDetails(3, BaseApplication.getContext().getPackageName(), itemType, querySkus);
				// Without DETAILS_LIST, a nonzero response is returned as is and a zero response
				// becomes -1002.
				if (!skuDetails.containsKey("DETAILS_LIST")) {
					int response = Utils.getResponseCodeFromBundle(skuDetails);
					if (response != 0) {
						Logger.log("LibIAP", "getSkuDetails() failed: " + Utils.getResponseDesc(response));
						return response;
					} else {
						Logger.log("LibIAP", "getSkuDetails() returned a bundle with neither an error nor a detail list.");
						return -1002;
					}
				}
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				if (responseList != null) {
					for (String thisResponse : responseList) {
						SkuDetails sd;
						try {
							sd = new SkuDetails(itemType, thisResponse);
						} catch (JSONException e) {
							e.printStackTrace();
							sd = null;
						}
						Logger.log("LibIAP", "Got sku details: " + sd);
						inventory.addSkuDetails(sd);
					}
				} else {
					return -1002;
				}

			} catch (RemoteException e) {
				e.printStackTrace();
				return -1002;
			}
		}

		return 0;
	}

	/**
	 * Like the success path, but the listener gets onQueryFailed. Nothing needs finishing because
	 * this is not an Activity.
	 */
	private void callBackOnFailed(final int errorCode, final String errMsg) {
		if (!isRunning.compareAndSet(true, false)) {
			return;
		}

		bindServiceHelper.unbindService();

		// Delivers inline on the callback looper, otherwise posts there.
		if (callBackHandler.getLooper() == Looper.myLooper()) {
			if (flowListener != null) {
				flowListener.onQueryFailed(errorCode, errMsg);
			}
		} else {
			callBackHandler.post(new Runnable() {
				@Override
				public void run() {
					if (flowListener != null) {
						flowListener.onQueryFailed(errorCode, errMsg);
					}
				}
			});
		}
	}

	/**
	 * Reached once per query; a second call after the flag is cleared does nothing.
	 */
	private void callBackOnSucceeded(final Inventory inventory) {
		if (!isRunning.compareAndSet(true, false)) {
			return;
		}
		bindServiceHelper.unbindService();

		if (callBackHandler.getLooper() == Looper.myLooper()) {
			if (flowListener != null) {
				flowListener.onQuerySucceeded(inventory);
			}
		} else {
			callBackHandler.post(new Runnable() {
				@Override
				public void run() {
					if (flowListener != null) {
						flowListener.onQuerySucceeded(inventory);
					}
				}
			});
		}
	}
}
