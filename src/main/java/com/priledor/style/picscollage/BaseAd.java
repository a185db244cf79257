/*
 * Holds the state every ad shares: prices copied from its AdContext at construction, an expiry
 * schedule, an optional show-timeout timer, and teardown. Timer and listener changes are posted to
 * the handler from AppEnvironment.getAdHandler(), so these fields are changed on that handler's
 * thread. The constructor schedules the expiry warning, and onExpiring then schedules the final
 * expiry ten seconds later. destroy cancels both timers, drops the listeners and runs release.
 * release removes the ad from AdCache, frees its request and passes the object to the Canary leak
 * watcher.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Map;

import net.vallara.canary.Canary;

public abstract class BaseAd {
    private static final String TAG = BaseAd.class.getSimpleName();
    /**
     * The default of -1 turns the show timeout off: setShowTimeoutListener does nothing unless
     * this value is zero or more.
     */
    protected int showTimeoutMs = -1;
    protected AdContext config;
    protected String placementId;
    protected String uiTag;
    protected UnityAdRequest request;
    public boolean ready;
    private float ecpm;
    /**
     * Absolute expiry time in Unix epoch seconds, fixed at construction.
     */
    private long expireTime;
    private float cpm;
    private boolean expired;
    /**
     * Makes startExpireTimer set up the schedule only once; cancelExpireTimer clears it so the
     * schedule could be set up again.
     */
    private boolean expiryScheduled;
    private HandlerTimer expiryTimer;
    private ExpiryListener expiryListener;
    private boolean showTimerStarted;
    private HandlerTimer showTimer;
    private TimeoutListener showTimeoutListener;
    private Throwable creationTrace;

    BaseAd(AdContext config) {
        this.config = config;
        this.cpm = config.getCpm();
        this.ecpm = config.getEcpm();
        // Adds the configured lifetime to the current time in seconds, then truncates. For
        // example, 3600 s at a current time of 1000.7 s gives 4600.
        this.expireTime = (long) (this.config.getExpireSeconds() + System.currentTimeMillis() / 1000.0);
        // Posted rather than called directly, so the timer is created on the same handler thread
        // that later cancels it in destroy.
        AppEnvironment.getInstance().getAdHandler().post(new Runnable() {
            @Override
            public void run() {
                BaseAd.this.startExpireTimer();
            }
        });
    }

    private void startExpireTimer() {
        if (expiryScheduled) {
            return;
        }
        expiryScheduled = true;
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
        // Warn 10 seconds before the ad actually expires
        long delay = expireTime - System.currentTimeMillis() / 1000;
        // With 3600 s left, the warning fires at 3590 s. With 8 s left, no lead time is taken off,
        // so the warning fires at 8 s and expiry lands at 18 s.
        if (delay > 10) {
            delay -= 10;
        }
        // An expiry time already in the past gives a negative delay; clamping it to 0 makes the
        // warning fire at once.
        if (delay < 0) {
            delay = 0;
        }
        expiryTimer = new HandlerTimer();
        expiryTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseAd.this.onExpiring();
            }
        }, delay * 1000);
        AdLogger.debug(TAG, "StartExpiredTime");
    }

    private void stopShowTimer() {
        showTimerStarted = false;
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
    }

    /**
     * Tells the listener that the ad is about to expire, then replaces the expiry timer with a
     * fixed 10-second timer that marks the ad expired. The listener is read each time a timer
     * fires, so a listener set after scheduling still gets both calls. expired becomes true even
     * when no listener is set.
     */
    private void onExpiring() {
        if (expiryListener != null) {
            expiryListener.onWillExpire(BaseAd.this);
            AdLogger.debug(TAG, "onAdWillExpired");
        }
        if (expiryTimer != null) {
            expiryTimer.cancel();
        }
        expiryTimer = new HandlerTimer();
        expiryTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                expired = true;
                if (expiryListener != null) {
                    expiryListener.onExpired(BaseAd.this);
                    AdLogger.debug(TAG, "onAdExpired");
                }
            }
        }, 10 * 1000);
    }

    private void cancelExpireTimer() {
        expiryScheduled = false;
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
    }

    /**
     * Starts the countdown only once, with a delay of showTimeoutMs milliseconds. A later non-null
     * listener changes who is notified but does not restart the timer.
     */
    private void startShowTimer() {
        if (!showTimerStarted) {
            showTimerStarted = true;
            showTimer = new HandlerTimer();
            showTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showTimeoutListener != null) {
                        showTimeoutListener.onTimeout(BaseAd.this);
                    }
                }
            }, showTimeoutMs);
        }
    }

    public abstract boolean canShow(Object uiContext);

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Throwable getCreationTrace() {
        return creationTrace;
    }

    public void onPrepare() {

    }

    public void setEcpm(float ecpm) {
        this.ecpm = ecpm;
    }

    public AdVendor getVendor() {
        return config.getVendor();
    }

    public float getEcpm() {
        return ecpm;
    }

    /**
     * Returns null when data collection is not allowed. Otherwise returns an object that gets an
     * "info" property only when buildInfoString gives a non-empty string.
     */
    public JsonObject getInfoJson() {
        String ecpmInfo = buildInfoString();
        JsonObject infoJson = null;

        if (ConsentManager.getInstance().isDataCollectionAllowed()) {
            infoJson = new JsonObject();

            if (!TextUtils.isEmpty(ecpmInfo)) {
                infoJson.addProperty("info", ecpmInfo);
            }
        }

        return infoJson;
    }

    /**
     * The assignment is posted so that it happens on the same thread that reads the listener when
     * the expiry timers fire.
     */
    public void setExpiryListener(final ExpiryListener l) {
        AppEnvironment.getInstance().getAdHandler().post(new Runnable() {
            @Override
            public void run() {
                expiryListener = l;
            }
        });
    }

    public boolean isExpired() {
        AdLogger.debug(TAG, "isExpired: " + expired);
        return expired;
    }

    /**
     * Ignored entirely while showTimeoutMs is negative. A null listener stops the timer; a
     * non-null listener starts it if it is not already running.
     */
    public void setShowTimeoutListener(final TimeoutListener listener) {
        if (showTimeoutMs >= 0) {
            AppEnvironment.getInstance().getAdHandler().post(new Runnable() {
                @Override
                public void run() {
                    showTimeoutListener = listener;
                    if (listener == null) {
                        stopShowTimer();
                    } else {
                        startShowTimer();
                    }
                }
            });
        }
    }

    /**
     * In this class, release is called from the task that destroy posts. The leak watch runs as a
     * ThreadRunner task named Canary, after the cache entry and the request reference are dropped.
     */
    protected void release() {
        AdCache.getInstance().removeAd(this);

        if (request != null) {
            request.release();
            request = null;
        }

        // Watch all ads
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                Canary.refWatcher.watch(BaseAd.this);
            }
        }, "Canary");
    }

    /**
     * The stack trace is recorded here, and only when debug logging is on, so it shows where
     * destroy was called from. The rest of the teardown is posted to the ad handler.
     */
    public void destroy() {
        if (AdLogger.isDebugEnabled()) {
            creationTrace = new Throwable();
        }
        AppEnvironment.getInstance().getAdHandler().post(new Runnable() {
            @Override
            public void run() {
                cancelExpireTimer();
                stopShowTimer();
                expiryListener = null;
                showTimeoutListener = null;
                release();
            }
        });
    }

    public String getAdType() {
        return "";
    }

    public AdContext getConfig() {
        return config;
    }

    public void onStart() {

    }

    public Activity getActivity() {
        return null;
    }

    protected void setRequest(UnityAdRequest request) {
        this.request = request;
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("vendor = ").append(getVendor()).append(", ");
        sb.append("cpmInfo = ").append(getCpm()).append(", ");
        sb.append("ecpm = ").append(getEcpm()).append(", ");
        sb.append("expireTime = ").append((int) getExpireTime());
        return sb.toString();
    }

    public long getExpireTime() {
        return expireTime;
    }


    public void setUiTag(String uiTag) {
        this.uiTag = uiTag;
    }

    /**
     * Adds the tag from setUiTag (null if it was never set) to parameters built from the config,
     * then logs one ad_show_impression event.
     */
    protected void recordImpression() {
        Map<String, String> parameters = AdEventTracker.buildParams(getConfig());
        parameters.put("ui_tag", uiTag);
        AdEventTracker.logEvent("ad_show_impression", parameters, 1);
    }

    /**
     * Returns null when data collection is not allowed. Otherwise ecpm is added only when it is
     * positive, and the three sequence fields are always added. The object is therefore never
     * empty, and the transformed JSON is returned.
     */
    public String buildInfoString() {
        String info = null;
        if (ConsentManager.getInstance().isDataCollectionAllowed()) {
            JsonObject object = new JsonObject();
            if (ecpm > 0) {
                object.addProperty("ecpm", ecpm);
            }
            object.addProperty("gSeq", getConfig().getGroupSequence());
            object.addProperty("seqInG", getConfig().getSequenceInGroup());
            object.addProperty("pCnt", getConfig().getPlacementCount());

            if (object.size() > 0) {
                info = StringTransformer.transform(object.toString());
            }
        }
        return info;
    }

    public float getCpm() {
        return cpm;
    }

    public interface ExpiryListener {
        void onWillExpire(BaseAd ad);

        void onExpired(BaseAd ad);
    }

    public interface TimeoutListener {
        public void onTimeout(BaseAd ad);
    }
}
