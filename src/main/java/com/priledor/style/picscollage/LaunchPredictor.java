/*
 * Base for launch predictors: the constructor registers a receiver for launch broadcasts, and each
 * broadcast queues computePredictions on BackgroundExecutor inside a trace section. Subclasses
 * fill records and predictedItems; both getters hand out copies taken while holding the records
 * lock, so code that writes either list needs that same lock for a copy to be consistent.
 * unregisterReceiver ends the broadcast handling.
 */
package com.priledor.style.picscollage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * LaunchPredictor - 启动预测器
 * 
 * 用于预测用户可能启动的应用
 */
public abstract class LaunchPredictor {
    
    /**
     * 应用启动记录
     */
    public static class LaunchRecord {
        public final AppComponentKey component;
        public final long time;
        
        public LaunchRecord(AppComponentKey component, long time) {
            this.component = component;
            this.time = time;
        }
    }
    
    protected final List<LaunchRecord> records = new ArrayList<>();
    protected final List<AppComponentKey> predictedItems = new ArrayList<>();
    protected Context context;
    
    public LaunchPredictor(Context context) {
        this.context = context;
        
        // 注册启动广播接收器
        Logger.i("Launcher.BroadcastReceiver", "Register receiver: " + this + ", " + launchReceiver);
        // launchReceiver is a field initializer, so it is already set when the constructor body
        // runs; only senders holding the named permission can deliver, and the null handler means
        // onReceive runs on the main thread.
        this.context.registerReceiver(
            launchReceiver,
            new IntentFilter("com.android.launcher3.action.LAUNCH"),
            "com.belbera.zodiac.launcher.permission.RECEIVE_LAUNCH_BROADCASTS",
            null
        );
    }
    
    /**
     * 获取所有记录的组件列表
     */
    public List<AppComponentKey> getRecordComponents() {
        List<AppComponentKey> recordList = new ArrayList<>();
        synchronized (records) {
            for (int i = 0; i < records.size(); i++) {
                recordList.add(records.get(i).component);
            }
            return recordList;
        }
    }
    
    /**
     * 获取预测项列表
     */
    public List<AppComponentKey> getPredictedItems() {
        List<AppComponentKey> predictList = new ArrayList<>();
        synchronized (records) {
            for (int i = 0; i < predictedItems.size(); i++) {
                predictList.add(predictedItems.get(i));
            }
            return predictList;
        }
    }
    
    /**
     * 启动广播接收器
     */
    protected final BroadcastReceiver launchReceiver = new SafeBroadcastReceiver() {
        @Override
        protected void onReceiveSafely(Context context, Intent intent) {
            if (intent == null) {
                Logger.d("Stats", "Got broadcast: intent is null, update prediction");
            } else {
                Logger.d("Stats", "Got broadcast: " + intent + " for launched intent: " + intent.getStringExtra("intent") + ", update prediction");
            }
            // Runs for every broadcast, a null intent included; each call queues its own
            // computation, so a burst of launches queues several.
            updatePrediction();
        }
    };
    
    protected abstract void computePredictions();
    
    public void updatePrediction() {
        BackgroundExecutor.execute(() -> {
            SectionTracer.begin("StatsAlgorithm#survey");
            try {
                computePredictions();
            } finally {
                SectionTracer.end();
            }
        });
    }
    
    /**
     * 注销广播接收器
     */
    public void unregisterReceiver() {
        Logger.i("Launcher.BroadcastReceiver", "Unregister receiver: " + launchReceiver);
        AppConfig.unregisterReceiver(context, launchReceiver);
    }
}
