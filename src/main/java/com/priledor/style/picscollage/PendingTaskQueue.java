/*
 * Holds load and preload requests until executePendingTasks runs them in the order they were added
 * and then empties the list. Every method that reads or changes the list locks on it, and
 * execution also runs under that lock. A LoadTask hands its count and callback to one specific
 * NativeAdLoader. A PreloadTask picks a loader singleton by ad type and passes it the placement.
 * removePendingTask drops only the load tasks of a given loader.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

public class PendingTaskQueue {
    private List<PendingTask> pendingTasks;

    public PendingTaskQueue() {
        pendingTasks = new ArrayList<>();
    }

    /**
     * 执行所有在pendingTasks下的Task
     */
    public void executePendingTasks() {
        // Tasks run while the lock is held, so adds and removes from other threads wait until all
        // tasks have run. A task that adds to this same queue on this thread re-enters the lock
        // and changes the list mid-iteration, and the ArrayList iterator then throws
        // ConcurrentModificationException.
        synchronized (pendingTasks) {
            AdLogger.d("PendingLoadTasks", "PendingLoadTasks in executePendingTasks");
            for (PendingTask task : pendingTasks) {
                AdLogger.d("PendingLoadTasks", "PendingLoadTasks in executePendingTasks execute");
                task.execute();
            }
            // The list is cleared after the loop, so each task runs once. If a task throws, the
            // loop stops, nothing is cleared, and every task, including those already run, stays
            // queued for the next call.
            pendingTasks.clear();
        }
    }

    /**
     * 移除pendingTasks中属于该AdLoader的load task
     * @param pendingAdLoader 要移除其task的AdLoader
     */
    public void removePendingTask(NativeAdLoader pendingAdLoader) {
        synchronized (pendingTasks) {
            AdLogger.d("PendingLoadTasks", "PendingPreloadTask removePendingTask in");
            // Matches are gathered first and removed afterwards, because removing from an
            // ArrayList during a for-each loop throws ConcurrentModificationException. The loader
            // is matched by identity, and preload tasks are never removed here.
            ArrayList<PendingTask> removeList = new ArrayList<>();
            for (PendingTask t : pendingTasks) {
                if (t instanceof LoadTask && ((LoadTask) t).getLoader() == pendingAdLoader) {
                    AdLogger.d("PendingLoadTasks", "PendingPreloadTask removePendingTask " + t.toString());
                    removeList.add(t);
                }
            }
            pendingTasks.removeAll(removeList);
            AdLogger.d("PendingLoadTasks", "PendingPreloadTask removePendingTask out");
        }
    }

    /**
     * 给某个AdLoader添加一个load task
     * @param loader     适用于此Task的AdLoader
     * @param adCount    广告数量
     * @param listener   加载完毕回调
     */
    public void addLoadTask(NativeAdLoader loader, int adCount, NativeAdLoader.AdLoadCallback listener) {
        synchronized (pendingTasks) {
            // There is no duplicate check: adding tasks for the same loader twice queues two load
            // tasks, and both run.
            pendingTasks.add(new LoadTask(adCount, loader, listener));
        }
    }


    /**
     * 添加一个preload task
     * @param adType    广告类型
     * @param adCount   广告数量
     * @param placement 广告位
     */
    public void addPreloadTask(AdType adType, int adCount, String placement) {
        synchronized (pendingTasks) {
            pendingTasks.add(new PreloadTask(adType, adCount, placement));
        }
    }


    /**
     * 加入到pendingTasks中的task，由executePendingTasks统一运行
     */
    abstract static class PendingTask {

        private TaskType type;
        /**
         * Holds the ad count given to the subclass constructors and is passed as the first
         * argument of each loader's load call.
         */
        protected int priority;

        /**
         * Private, yet the nested subclasses can call it because Java grants access within the
         * enclosing top-level class; only classes nested in PendingTaskQueue can extend
         * PendingTask.
         */
        private PendingTask(TaskType type, int priority) {
            this.type = type;
            this.priority = priority;
        }

        /**
         * Does nothing, so a subclass that does not override execute has no effect when run.
         */
        public void execute() {

        }
    }


    /**
     * pendingTasks中的load task，执行时交给AdLoader加载
     */
    static class LoadTask extends PendingTask {

        private NativeAdLoader loader;
        private NativeAdLoader.AdLoadCallback listener;

        /**
         * @param adCount     广告加载数量
         * @param loader      适用于此广告加载的AdLoader
         * @param listener    加载完毕回调
         */
        public LoadTask(int adCount, NativeAdLoader loader, NativeAdLoader.AdLoadCallback listener) {
            super(TaskType.LOAD, adCount);
            this.loader = loader;
            this.listener = listener;
        }

        public NativeAdLoader getLoader() {
            return loader;
        }

        @Override
        public void execute() {
            // Passes the stored count as load's first argument. A null loader throws
            // NullPointerException here, which stops the run in executePendingTasks.
            loader.load(priority, listener);
        }
    }


    /**
     * pendingTasks中的preload task，执行时交给对应类型的loader加载
     */
    static class PreloadTask extends PendingTask {

        private AdType adType;
        private String placement;

        /**
         * @param adType      广告类型
         * @param adCount     广告加载数
         * @param placement   广告位
         */
        public PreloadTask(AdType adType, int adCount, String placement) {
            super(TaskType.PRELOAD, adCount);
            this.adType = adType;
            this.placement = placement;
        }

        @Override
        public void execute() {
            super.execute();

            AdLogger.d("PendingLoadTasks", "PendingPreloadTask in");
            // Only these four ad types start a load; any other type only logs. A null adType makes
            // the switch throw NullPointerException.
            switch (adType) {
                case NATIVE:
                    AdLogger.d("PendingLoadTasks", "PendingPreloadTask in native");
                    AdLoaderFactory.getInstance().load(priority, placement);
                    break;
                case EXPRESS:
                    AdLogger.d("PendingLoadTasks", "PendingPreloadTask in express");
                    ExpressAdLoaderFactory.getInstance().load(priority, placement);
                    break;
                case INTERSTITIAL:
                    AdLogger.d("PendingLoadTasks", "PendingPreloadTask in interstitial");
                    InterstitialAdLoader.getInstance().load(priority, placement);
                    break;
                case REWARDED_VIDEO:
                    AdLogger.d("PendingLoadTasks", "PendingPreloadTask in video");
                    VideoAdLoader.getInstance().load(priority, placement);
                    break;
                default:
            }
            AdLogger.d("PendingLoadTasks", "PendingPreloadTask out");
        }
    }


    public enum TaskType {
        LOAD, PRELOAD
    }
}
