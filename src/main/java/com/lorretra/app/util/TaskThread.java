/*
 * Base for background jobs: a subclass puts its work in process, start hands the object to
 * CachedThreadPool, and run marks it done and calls the listener once process returns.
 * Cancellation is only a flag, so process must check isCancel or isUiFinish itself.
 */
package com.lorretra.app.util;

import android.app.Activity;

/**
 * UI访问类(不可滥用，非UI的处理界面放到Thread线程中执行）
 *
 */
public abstract class TaskThread implements Runnable {

    private ThreadDoneListener doneListener;
    /**
     * volatile so that writes made on the pool thread are seen by the thread that polls
     * isThreadDone or sets cancel.
     */
    private volatile boolean done;
    private volatile boolean cancel;
    private Activity activity;

    public TaskThread() {

    }

    public TaskThread(Activity activity) {
        setActivity(activity);
    }

    /**
     * 结束
     *
     * @param doneListener
     */
    public void setThreadDoneListener(ThreadDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void run() {
        try {

            process();

            // Reached only when process returns normally; an exception skips both the flag and the
            // listener, so isThreadDone stays false.
            done = true;

            // The listener runs on the worker thread, not the UI thread.
            if (doneListener != null)
                doneListener.done();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void process() throws Exception;

    /**
     * 用于判断UI界面是否还存在
     *
     * @return
     */
    public boolean isUiFinish() {
        // False when no activity was set, so a job without an activity never sees the UI as
        // finished.
        return activity != null && activity.isFinishing();
    }

    /**
     * 是否退出线程
     *
     * @return
     */
    public boolean isCancel() {
        return cancel;
    }

    /**
     * 标记退出线程
     */
    public void cancel() {
        cancel = true;
    }

    /**
     * 开启线程
     */
    public void start() {
        CachedThreadPool.execute(this);
    }

    /**
     * 检查线程处理情况
     *
     * @return
     */
    public boolean isThreadDone() {
        return done;
    }

    public interface ThreadDoneListener {
        public void done();
    }
}
