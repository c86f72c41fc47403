/*
 * Wraps a Runnable, recording the creating thread's name in b for getParentName; run simply
 * delegates to a.
 */
package com.huawei.hms.framework.common;

public class RunnableEnhance implements Runnable {

    static final String TRANCELOGO = " -->";

    public String b;

    public Runnable a;

    public RunnableEnhance(Runnable a) {
        b = Thread.currentThread().getName();
        this.a = a;
    }

    @Override
    public void run() {
        a.run();
    }

    public String getParentName() {
        return b;
    }
}
