/*
 * Builds a named thread whose uncaught-exception handler logs the thread's name, and starts it if
 * asked; a null runnable or an empty name gives null instead.
 */
package app.intent;

import android.text.TextUtils;

import app.util3.LogUtil;

/**
 * 线程工厂管理类
 *
 * 用于创建线程
 */
public class ThreadFactoryUtil {
    /**
     * 生成线程
     *
     * @param runnable 线程任务
     * @param threadName 线程名字
     * @param isNeedStart 是否需要启动线程
     * @return Thread
     */
    public static Thread createThread(Runnable runnable, String threadName, boolean isNeedStart) {
        if (runnable == null || TextUtils.isEmpty(threadName)) {
            return null;
        }
        Thread thread = new Thread(runnable, threadName);
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Only the name is logged; the throwable itself is not recorded.
                if (thread != null) {
                    LogUtil.logErrorArgs("SingleThreadUtil", "current thread name:", thread.getName());
                }
            }
        });

        // When isNeedStart is false, the returned thread is unstarted and the caller must start
        // it.
        if (isNeedStart) {
            thread.start();
        }
        return thread;
    }
}
