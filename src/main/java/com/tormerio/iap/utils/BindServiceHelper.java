/*
 * Binds to an Android service through the application context and reports bound and unbound
 * changes to one listener on a chosen handler's thread. bindService stores the listener and
 * handler, then either reports the cached binder or starts a bind; the ServiceConnection links a
 * death recipient and marks the helper bound. Disconnection, binder death and unbindService all
 * lead into one unbound path. An AtomicBoolean guards both changes, so each bound or unbound
 * report fires once per change even when several of these events arrive for the same loss.
 */
package com.tormerio.iap.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class BindServiceHelper {

    /**
     * True between a successful connection and the next unbound change; compareAndSet on it
     * decides which caller gets to report.
     */
    private AtomicBoolean isBound = new AtomicBoolean(false);
    private IBinder iBinder;
    /**
     * Replaced on every bindService call, so later callbacks go to the most recently supplied
     * listener and handler.
     */
    private BindServiceListener bindServiceListener;
    private Handler callBackHandler;
    /**
     * Runs on a binder thread when the service process dies, and takes the same unbound path as a
     * normal disconnect.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.d("LibIAP", "service died, thread:" + Thread.currentThread().getName());
            callBackOnUnboundInner();
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Linking happens before the binder is stored: if linkToDeath throws, for example
                // because the binder is already dead, the helper stays unbound and the listener
                // hears nothing.
                service.linkToDeath(deathRecipient, 0);
                iBinder = service;
                callBackOnBoundInner();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("LibIAP", "err:" + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("LibIAP", "ComponentName:" + name + " thread:" + Thread.currentThread().getName());
            callBackOnUnboundInner();
        }
    };

    public void bindService(Intent intent, BindServiceListener listener) {
        bindService(intent, listener, null);
    }

    public void bindService(Intent intent, BindServiceListener listener, Handler handler) {
        this.bindServiceListener = listener;
        this.callBackHandler = Utils.getValidHandler(handler);

        // When already connected, the cached binder is reported to the new listener without
        // binding again.
        if (isBound.get() && iBinder != null) {
            notifyBound();
        } else {
            // BIND_AUTO_CREATE starts the service if needed; the result arrives later through
            // serviceConnection.
            BaseApplication.get().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindService() {
        try {
            // Unbinding is attempted whenever a connection object exists. The unbound
            // callback below still runs, and it fires only if the helper is currently bound.
            if (serviceConnection != null) {
                BaseApplication.get().unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("LibIAP", "err:" + e.getMessage());
        }
        callBackOnUnboundInner();
    }

    private void callBackOnBoundInner() {
        // Only the false-to-true switch reports, so a repeated connection callback does not notify
        // twice.
        if (isBound.compareAndSet(false, true)) {
            notifyBound();
        }
    }

    private void notifyBound() {
        // Calls the listener directly when already on the handler's looper, otherwise posts the
        // call there.
        if (callBackHandler.getLooper() == Looper.myLooper()) {
            if (bindServiceListener != null) {
                bindServiceListener.onServiceBound(iBinder);
            }
        } else {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (bindServiceListener != null) {
                        bindServiceListener.onServiceBound(iBinder);
                    }
                }
            });
        }
    }

    private void callBackOnUnboundInner() {
        // Only the first of binderDied, onServiceDisconnected or unbindService after a bind gets
        // past this check.
        if (isBound.compareAndSet(true, false)) {
            try {
                // A failed unlink is ignored so that the binder is still cleared and the listener
                // still told.
                iBinder.unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
            }
            iBinder = null;

            if (callBackHandler.getLooper() == Looper.myLooper()) {
                if (bindServiceListener != null) {
                    bindServiceListener.onServiceUnbound();
                }
            } else {
                callBackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bindServiceListener != null) {
                            bindServiceListener.onServiceUnbound();
                        }
                    }
                });
            }
        }
    }

    public interface BindServiceListener {
        void onServiceBound(IBinder iBinder);

        void onServiceUnbound();
    }
}
